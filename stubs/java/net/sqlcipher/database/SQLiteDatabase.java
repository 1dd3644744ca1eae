// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase: there are no native libraries to load, and the app
// opens no cipher database, so it holds only the members the code calls.
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteDatabase {

    public static void loadLibs(Context context) {
    }

    public abstract void execSQL(String sql);
}
