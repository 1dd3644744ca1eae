package com.bravano.vvportal.database;

import android.content.ContentValues;

import com.bravano.vvportal.database.access.holder.DatabaseConnection;

/**
 * Stores where a book was last read: its section and category index.
 */
public class UpdateQuery {
    /**
     * Updates every book row with this id, since book_id is indexed but not unique. The caller
     * owns the connection.
     */
    public static void update(DatabaseConnection conn, int bookId, int sectionId, int categoryIndex) {
        ContentValues cv = new ContentValues();
        cv.put("book_section_id", sectionId);
        cv.put("book_category_index", categoryIndex);
        conn.update("book", cv, "book_id =?", new String[]{String.valueOf(bookId)});
    }
}
