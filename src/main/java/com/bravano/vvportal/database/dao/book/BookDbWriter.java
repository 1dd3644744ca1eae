package com.bravano.vvportal.database.dao.book;

import android.content.ContentValues;

import com.bravano.vvportal.database.access.holder.BookQueryContext;

/**
 * Bulk writes on the book database.
 */
public class BookDbWriter {
    /** After the book cache was cleared: no download is left on the device. */
    public static void clearDownloads(BookQueryContext ctx) {
        // Every book goes back to status 0, but its book_status row and its other columns stay.
        ctx.db.delete("media_download", null, null);
        ctx.db.delete("lesson_download", null, null);
        ContentValues cv = new ContentValues();
        cv.put("status", 0);
        ctx.db.update("book_status", cv, null, null);
    }

    /**
     * Removes the book from every table that is keyed by it.
     */
    public static void deleteBook(BookQueryContext ctx, int bookId) {
        String[] args = {String.valueOf(bookId)};
        ctx.db.delete("book_status", "book_id =?", args);
        ctx.db.delete("media_download", "book_id =?", args);
        ctx.db.delete("read_progress", "book_id =?", args);
        ctx.db.delete("card_record", "book_id =?", args);
        // Lesson rows use the book id as their course id.
        ctx.db.delete("lesson_download", "course_id =?", args);
    }
}
