// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase: hands on to Android's own SQLite, encrypting nothing.
package net.sqlcipher.database;

import android.content.Context;

public class SQLiteDatabase {
    private static boolean libsLoaded;
    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public static void loadLibs(Context context) {
        libsLoaded = true;
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, String password,
                                                      android.database.sqlite.SQLiteDatabase.CursorFactory factory) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, factory));
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }
}
