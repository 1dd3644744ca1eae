package com.bravano.vvportal.bookshelf;

import com.bravano.vvportal.cache.BroadcastSender;

/** Shelf changes that the store and shelf pages follow. */
public class BookshelfHelper {
    /** A book's state changed (bought, activated): the pages showing it read it again. */
    public static void updateBook(int bookId) {
        // Only the book id is sent; the receivers read the new state themselves.
        BroadcastSender.sendUpdateItemSuccess(1, bookId);
    }
}
