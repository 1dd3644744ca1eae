package com.bravano.vvportal.download.record;

import android.content.ContentValues;

import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;

/**
 * Keeps the chapter a book was left at in its reading records.
 */
public class RecordRepository {
    /** True when the book has a reading record to hold the chapter; touch also makes it the latest. */
    public static boolean saveRecords(DatabaseConnection db, BookQueryContext ctx, int chapterId, int bookId, boolean touch) {
        ContentValues cv = new ContentValues();
        cv.put("chapter_id", chapterId);
        if (touch) {
            cv.put("read_time", System.currentTimeMillis());
        }
        // Only existing rows change and none is inserted, so a book without a record gives false.
        // Without touch, read_time keeps its value.
        return db.update("read_record", cv, "book_id =?", new String[]{String.valueOf(bookId)}) > 0;
    }
}
