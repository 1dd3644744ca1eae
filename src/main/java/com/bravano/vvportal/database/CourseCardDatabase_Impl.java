package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bravano.vvportal.card.data.entity.CardDao;
import com.bravano.vvportal.card.data.entity.CardDaoImpl;
import com.bravano.vvportal.card.data.entity.CardSyncDao;
import com.bravano.vvportal.card.data.entity.CardSyncDaoImpl;
import com.bravano.vvportal.coursecard.data.db.CardRefDao;
import com.bravano.vvportal.coursecard.data.db.CardRefDaoImpl;
import com.bravano.vvportal.coursecard.data.db.CourseCardDao;
import com.bravano.vvportal.coursecard.data.db.CourseCardDaoImpl;

public final class CourseCardDatabase_Impl extends CourseCardDatabase {
    private static final String[] TABLES = {"course_card", "card_ref", "course_card_star", "card_sync"};
    private static final String HASH = "c0a9d3e1b7f24c5e8a6d4b2f1e0c9a87";

    private volatile CourseCardDao courseCardDao;
    private volatile CardRefDao cardRefDao;
    private volatile CardDao cardDao;
    private volatile CardSyncDao syncDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(CourseCardDaoImpl.CREATE_TABLE);
                db.execSQL(CardRefDaoImpl.CREATE_TABLE);
                db.execSQL(CardDaoImpl.CREATE_TABLE);
                db.execSQL(CardSyncDaoImpl.CREATE_TABLE);
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, HASH, HASH);
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public synchronized CourseCardDao courseCardDao() {
        if (courseCardDao == null) {
            courseCardDao = new CourseCardDaoImpl(this);
        }
        return courseCardDao;
    }

    @Override
    public synchronized CardRefDao cardRefDao() {
        if (cardRefDao == null) {
            cardRefDao = new CardRefDaoImpl(this);
        }
        return cardRefDao;
    }

    @Override
    public synchronized CardDao cardDao() {
        if (cardDao == null) {
            cardDao = new CardDaoImpl(this);
        }
        return cardDao;
    }

    @Override
    public synchronized CardSyncDao syncDao() {
        if (syncDao == null) {
            syncDao = new CardSyncDaoImpl(this);
        }
        return syncDao;
    }
}
