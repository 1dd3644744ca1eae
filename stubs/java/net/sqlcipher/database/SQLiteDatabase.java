// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase: no native libraries to load; statements go to Android's own SQLite, encrypting nothing.
package net.sqlcipher.database;

import android.content.Context;

public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public static void loadLibs(Context context) {
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }
}
