package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bravano.vvportal.multimedia.hls.db.HlsDataDao;
import com.bravano.vvportal.multimedia.hls.db.HlsDataDaoImpl;
import com.bravano.vvportal.multimedia.hls.db.HlsInfoDao;
import com.bravano.vvportal.multimedia.hls.db.HlsInfoDaoImpl;

public final class HLSDatabase_Impl extends HLSDatabase {
    /**
     * Names used for tracking, dropping and clearing; they match the two create statements below.
     */
    private static final String[] TABLES = {"hls_info", "hls_data"};

    private HlsInfoDao hlsInfoDao;
    private HlsDataDao hlsDataDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // hls_data keeps the key bytes in keyContent beside the playlist header, footer and key
        // attributes. AUTOINCREMENT keeps ids from being reused after rows are deleted.
        return RoomTables.openHelper(configuration, "3a643726bf5ef4dde21113f03074c016", TABLES,
                db -> { mDatabase = db; internalInitInvalidationTracker(db); },
                "CREATE TABLE IF NOT EXISTS `hls_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `duration` TEXT, `url` TEXT)",
                "CREATE TABLE IF NOT EXISTS `hls_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `keyContent` BLOB, `xHead` TEXT, `xFoot` TEXT, `xVersion` TEXT, `xDuration` TEXT, `xSequence` TEXT, `xKeyStart` TEXT, `xKeyURI` TEXT, `xKeyIV` TEXT)");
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
    public synchronized HlsInfoDao hlsInfoDao() {
        if (hlsInfoDao == null) {
            hlsInfoDao = new HlsInfoDaoImpl(this);
        }
        return hlsInfoDao;
    }

    @Override
    public synchronized HlsDataDao hlsDataDao() {
        if (hlsDataDao == null) {
            hlsDataDao = new HlsDataDaoImpl(this);
        }
        return hlsDataDao;
    }
}
