package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bravano.vvportal.card.data.entity.CardDao;
import com.bravano.vvportal.card.data.entity.CardDaoImpl;
import com.bravano.vvportal.card.data.entity.CardSyncDao;
import com.bravano.vvportal.card.data.entity.CardSyncDaoImpl;
import com.bravano.vvportal.coursecard.data.db.CardRefDao;
import com.bravano.vvportal.coursecard.data.db.CardRefDaoImpl;
import com.bravano.vvportal.coursecard.data.db.CourseCardDao;
import com.bravano.vvportal.coursecard.data.db.CourseCardDaoImpl;

/**
 * Room database for course cards. Its five tables are created, dropped, cleared and tracked
 * through the shared helpers in RoomTables.
 */
public final class CourseCardDatabase_Impl extends CourseCardDatabase {
    /**
     * Every name here needs a matching create statement below, or clearing and tracking refer to a
     * table that does not exist.
     */
    private static final String[] TABLES = {"course_card", "card_ref", "course_card_star", "card_sync", "course_card_fav"};

    private CourseCardDao courseCardDao;
    private CardRefDao cardRefDao;
    private CardDao cardDao;
    private CardSyncDao syncDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The open callback must store the database and start invalidation tracking before any DAO
        // query runs. The create statements run only when the file is new.
        return RoomTables.openHelper(configuration, "c0a9d3e1b7f24c5e8a6d4b2f1e0c9a87", TABLES,
                db -> { mDatabase = db; internalInitInvalidationTracker(db); },
                CourseCardDaoImpl.CREATE_TABLE, CardRefDaoImpl.CREATE_TABLE, CardDaoImpl.CREATE_TABLE, CardSyncDaoImpl.CREATE_TABLE, CardDaoImpl.CREATE_FAV_TABLE);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        RoomTables.clear(this, TABLES);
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
