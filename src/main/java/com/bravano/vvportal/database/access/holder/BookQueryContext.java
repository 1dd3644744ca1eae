package com.bravano.vvportal.database.access.holder;

import android.database.sqlite.SQLiteDatabase;

/**
 * Handle on the classroom/book database, handed out by ClassroomDbHolder.openDatabase().
 */
public class BookQueryContext {
    /**
     * Shared by every opener; not usable after the matching last closeDatabase.
     */
    public final SQLiteDatabase db;

    BookQueryContext(SQLiteDatabase db) {
        this.db = db;
    }
}
