package com.bravano.vvportal.download.check;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookInfo;

/**
 * Tells whether a series is on the device.
 */
public class DownloadChecker {
    private static final DownloadChecker instance = new DownloadChecker();

    public static DownloadChecker getInstance() {
        return instance;
    }

    /** A series counts as downloaded once one of its books is. */
    public boolean isDownloaded(BookInfo bi) {
        // One book with status 3 is enough; a series with no books never counts as downloaded.
        for (Book book : bi.books) {
            if (book.status == 3) {
                return true;
            }
        }
        return false;
    }
}
