package com.bravano.vvportal.database.access.holder;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Handle on the main app database, handed out by DatabaseManager.openDatabase().
 */
public class DatabaseConnection {
    /**
     * Calls go straight to the shared database. Closing it is DatabaseManager.closeDatabase's job,
     * never this class's.
     */
    final SQLiteDatabase db;

    DatabaseConnection(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Cursors returned here stay open until passed to close or closeCursor.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    /**
     * Null is ignored, so this can run in finally after a query that threw.
     */
    public void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Same as close.
     */
    public void closeCursor(Cursor cursor) {
        close(cursor);
    }
}
