package com.bravano.vvportal.reader;

import com.bravano.vvportal.cache.CacheFiles;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A downloaded book's folder: book.json (name, pageCount, pageWidth, pageHeight, firstPageSingle, menus), its page
 * images 1.png .. pageCount.png, and a sound N.m4a for each page N that has one.
 */
public class BookFiles {
    /** Null while the book is not on the device. */
    public static JSONObject readBookJson(int bookId) throws Exception {
        File file = new File(CacheFiles.getBookDirPath(bookId), "book.json");
        if (!file.exists()) {
            return null;
        }
        // The whole file is read into memory and decoded as UTF-8; malformed JSON throws.
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** The path of a page image, with %d for the page number. */
    public static String pageTemplate(int bookId) {
        // A String.format template: String.format(template, 12) gives the book folder's 12.png.
        return new File(CacheFiles.getBookDirPath(bookId), "%d.png").getAbsolutePath();
    }

    public static File pageSound(int bookId, int page) {
        // The File is returned whether or not the page has a sound; check exists() before playing
        // it.
        return new File(CacheFiles.getBookDirPath(bookId), page + ".m4a");
    }
}
