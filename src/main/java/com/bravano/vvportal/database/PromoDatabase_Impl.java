package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bravano.vvportal.promo.dao.PromoDistributorDao;
import com.bravano.vvportal.promo.dao.PromoDistributorDao_Impl;
import com.bravano.vvportal.promo.dao.PromoRecordDao;
import com.bravano.vvportal.promo.dao.PromoRecordDao_Impl;

public final class PromoDatabase_Impl extends PromoDatabase {
    /**
     * Both tables are keyed by appId and apiBase, so each holds at most one row per app and API
     * base pair.
     */
    private static final String[] TABLES = {"promo_record", "promo_distributor"};

    private PromoRecordDao promoRecordDao;
    private PromoDistributorDao promoDistributorDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Both key columns are NOT NULL, so every row needs appId and apiBase. The other columns
        // may be null.
        return RoomTables.openHelper(configuration, "bb1a080fdff6b0ab771555b1ecb764aa", TABLES,
                db -> { mDatabase = db; internalInitInvalidationTracker(db); },
                "CREATE TABLE IF NOT EXISTS `promo_record` (`appId` INTEGER NOT NULL, `apiBase` TEXT NOT NULL, `cId` TEXT, `cuId` TEXT, `dId` TEXT, `startTime` TEXT, `endTime` TEXT, PRIMARY KEY(`appId`, `apiBase`))",
                "CREATE TABLE IF NOT EXISTS `promo_distributor` (`appId` INTEGER NOT NULL, `apiBase` TEXT NOT NULL, `distributorId` TEXT, `promotionId` TEXT, PRIMARY KEY(`appId`, `apiBase`))");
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
    public synchronized PromoRecordDao promoRecordDao() {
        if (promoRecordDao == null) {
            promoRecordDao = new PromoRecordDao_Impl(this);
        }
        return promoRecordDao;
    }

    @Override
    public synchronized PromoDistributorDao promoDistributorDao() {
        if (promoDistributorDao == null) {
            promoDistributorDao = new PromoDistributorDao_Impl(this);
        }
        return promoDistributorDao;
    }
}
