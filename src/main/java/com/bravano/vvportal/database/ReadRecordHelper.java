package com.bravano.vvportal.database;

import android.content.ContentValues;

import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;

/**
 * The books a member opened, one read_record row per member and book, with the time of the last
 * opening.
 */
public class ReadRecordHelper {
    /**
     * Replaces any earlier row for this member and book, so the table keeps only the latest
     * opening. chapter_id is not set, so the new row gets its default 0.
     */
    public static void addRecord(int userId, int bookId, int kind, int companyId, String companyIdentifier,
                                 String bookIdentifier, String readTitle) {
        ContentValues cv = new ContentValues();
        cv.put("member_id", userId);
        cv.put("book_id", bookId);
        cv.put("kind", kind);
        cv.put("company_id", companyId);
        cv.put("company_identifier", companyIdentifier);
        cv.put("book_identifier", bookIdentifier);
        cv.put("read_title", readTitle);
        cv.put("read_time", System.currentTimeMillis());
        DatabaseConnection conn = DatabaseManager.getInstance().openDatabase();
        try {
            conn.delete("read_record", "member_id =? AND book_id =?", new String[]{String.valueOf(userId), String.valueOf(bookId)});
            conn.insert("read_record", null, cv);
        } finally {
            // Paired with the open above, and run even when a write throws.
            DatabaseManager.getInstance().closeDatabase();
        }
    }
}
