package com.bravano.vvportal.support;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookInfo;
import com.bravano.vvportal.entity.BookOperation;

/**
 * Book types as the server and the databases store them: 1 PDF, 2 EPUB, 3 multimedia book, 4 midP, 5 up-board,
 * 6 imported book, 9 micro library, 10 course, 11 series, 12 multimedia series, 14 journal. File types: 1 video,
 * 2 audio, 3 document. Shelf entries: 1 book, 2 series.
 */
public final class BookTypeChecker {

    /**
     * Only 1 to 5. Imported books (6) are checked separately by isExtraBookType.
     */
    public static boolean isBook(int type) {
        return type >= 1 && type <= 5;
    }

    public static boolean isExtraBookType(int type) {
        return type == 6;
    }

    public static boolean isEpub(int type) {
        return type == 2;
    }

    public static boolean isMultimedia(int type) {
        return type == 3;
    }

    public static boolean isMidP(int type) {
        return type == 4;
    }

    public static boolean isUpBoard(int type) {
        return type == 5;
    }

    public static boolean isMicroLib(int type) {
        return type == 9;
    }

    public static boolean isCourse(int type) {
        return type == 10;
    }

    /**
     * Journals (14) count as series too, along with 11 and 12.
     */
    public static boolean isSeries(int type) {
        return type == 11 || type == 12 || type == 14;
    }

    public static boolean isMultimediaSeries(int type) {
        return type == 12;
    }

    /**
     * Items that are not kept in the local shelf database.
     */
    public static boolean isSpecialType(int type) {
        return isMicroLib(type) || isCourse(type);
    }

    public static boolean isVideoType(int fileType) {
        return fileType == 1;
    }

    public static boolean isAudioType(int fileType) {
        return fileType == 2;
    }

    public static boolean isDocumentType(int fileType) {
        return fileType == 3;
    }

    /**
     * These are shelf entry kinds (1 book, 2 series), not book type numbers.
     */
    public static boolean isBook(BookOperation operation) {
        return operation.type == 1;
    }

    public static boolean isBookInfo(BookOperation operation) {
        return operation.type == 2;
    }

    /**
     * A series entry that carries no book list has nothing to download.
     */
    public static boolean shouldSkipDownload(Book item) {
        // True for any item that is not a BookInfo, including null.
        return !(item instanceof BookInfo);
    }

    /**
     * The item type of a QR code is a book type.
     */
    public static int toBookType(int itemType) {
        // An identity mapping, because both use the same numbering.
        return itemType;
    }

    /**
     * Item kind of a QR code: 1 book, 2 series, 3 course, 0 anything else.
     */
    public static int toItemKind(int itemType) {
        // For example, 2 and 6 give 1, 14 gives 2, 10 gives 3, and 9 gives 0.
        if (isBook(itemType) || isExtraBookType(itemType)) {
            return 1;
        }
        if (isSeries(itemType)) {
            return 2;
        }
        return isCourse(itemType) ? 3 : 0;
    }
}
