/*
 * Builds the book_shelf table, with every column an integer defaulting to 0, and one composite
 * index over it.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class BookShelfTable {
    public static void createBookShelfTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE book_shelf(" +
                "member_id INTEGER DEFAULT 0," +
                "id INTEGER DEFAULT 0," +
                "type INTEGER DEFAULT 0," +
                "item_add_book_count INTEGER DEFAULT 0," +
                "add_time INTEGER DEFAULT 0," +
                "order_no INTEGER DEFAULT 0" +
                ")");
        // The index leads with id, so it helps lookups by id or by id and member_id, but not by
        // member_id alone.
        db.execSQL("CREATE INDEX tbl_bs_id_mem_id_type_add_time ON book_shelf(" +
                "id," +
                "member_id," +
                "add_time" +
                ")");
    }
}
