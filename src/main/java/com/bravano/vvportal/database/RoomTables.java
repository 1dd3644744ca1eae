package com.bravano.vvportal.database;

import androidx.core.util.Consumer;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * What Room's generated database classes repeat: the open helper that creates the tables, and clearing them.
 */
final class RoomTables {
    /**
     * identityHash is the schema hash Room stores on creation and checks on every open, failing
     * when they differ. The schema version is fixed at 1.
     */
    static SupportSQLiteOpenHelper openHelper(DatabaseConfiguration configuration, String identityHash, String[] tables,
                                              Consumer<SupportSQLiteDatabase> onOpen, String... creates) {
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                // Run in the given order, only when the file is first created.
                for (String sql : creates) {
                    db.execSQL(sql);
                }
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                // Used when Room recreates the schema, so tables must name every created table.
                for (String table : tables) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                onOpen.accept(db);
            }
        }, identityHash);
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(callback).build());
    }

    static void clear(RoomDatabase database, String[] tables) {
        // Throws on the main thread unless the database allows main-thread queries.
        database.assertNotMainThread();
        SupportSQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        // All deletes share one transaction, so either every table is emptied or none is.
        database.beginTransaction();
        try {
            for (String table : tables) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
