package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bravano.vvportal.statistic.dao.StatisticDao;
import com.bravano.vvportal.statistic.dao.StatisticDao_Impl;
import com.bravano.vvportal.statistic.dao.ClickLinkDao;
import com.bravano.vvportal.statistic.dao.ClickLinkDataSource;
import com.bravano.vvportal.statistic.dao.ClickVideoDao;
import com.bravano.vvportal.statistic.dao.ClickVideoDataSource;
import com.bravano.vvportal.statistic.dao.OpenCloseBookDao;
import com.bravano.vvportal.statistic.dao.OpenCloseBookDataSource;
import com.bravano.vvportal.statistic.dao.ShareDao;
import com.bravano.vvportal.statistic.dao.ShareDataSource;

public final class StatisticDatabase_Impl extends StatisticDatabase {
    /**
     * All twelve tables are created, dropped, cleared and tracked, including those with no
     * accessor below. Each name here needs a create statement in createOpenHelper.
     */
    private static final String[] TABLES = {"statistic", "click_link", "click_audio", "click_video", "set_token", "share", "wake_sleep", "first_wake_sleep", "add_shelf", "open_close_book", "bookmark", "micro_lib_search"};

    /**
     * Named after the accessor it backs.
     */
    private StatisticDao getStatisticDao;
    private ClickLinkDataSource clickLinkDao;
    private ClickVideoDataSource clickVideoDao;
    private ShareDataSource shareDao;
    private OpenCloseBookDataSource openCloseBookDao;

    /**
     * statistic holds one row per type, since type is its primary key. Every event table starts
     * with _id, openAppId, userId, userType, oldVerName and actTime, then adds its own fields.
     * click_audio and click_video share one layout; so do wake_sleep and first_wake_sleep.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // AUTOINCREMENT keeps _id rising and never reuses ids of deleted rows, so queued events
        // keep their insert order by id. INTEGER columns are NOT NULL, so only the TEXT columns
        // may be left null.
        return RoomTables.openHelper(configuration, "3e7d71d8f3319067b195b78a227527ea", TABLES,
                db -> { mDatabase = db; internalInitInvalidationTracker(db); },
                "CREATE TABLE IF NOT EXISTS `statistic` (`type` INTEGER NOT NULL, `url` TEXT, `expireTime` INTEGER NOT NULL, PRIMARY KEY(`type`))",
                "CREATE TABLE IF NOT EXISTS `click_link` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `pageNo` INTEGER NOT NULL, `linkId` INTEGER NOT NULL)",
                "CREATE TABLE IF NOT EXISTS `click_audio` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `pageNo` INTEGER NOT NULL, `mediaId` INTEGER NOT NULL, `itemType` INTEGER NOT NULL)",
                "CREATE TABLE IF NOT EXISTS `click_video` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `pageNo` INTEGER NOT NULL, `mediaId` INTEGER NOT NULL, `itemType` INTEGER NOT NULL)",
                "CREATE TABLE IF NOT EXISTS `set_token` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `ntk` INTEGER NOT NULL)",
                "CREATE TABLE IF NOT EXISTS `share` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `pageNo` INTEGER NOT NULL, `shareId` INTEGER NOT NULL, `tt` INTEGER NOT NULL, `bot` INTEGER NOT NULL)",
                "CREATE TABLE IF NOT EXISTS `wake_sleep` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `openOrClose` INTEGER NOT NULL)",
                "CREATE TABLE IF NOT EXISTS `first_wake_sleep` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `openOrClose` INTEGER NOT NULL)",
                "CREATE TABLE IF NOT EXISTS `add_shelf` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `targetType` INTEGER NOT NULL, `targetId` INTEGER NOT NULL, `bookType` INTEGER NOT NULL, `tct` INTEGER NOT NULL)",
                "CREATE TABLE IF NOT EXISTS `open_close_book` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `actionPageNo` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `isPurchase` INTEGER NOT NULL, `openOrClose` INTEGER NOT NULL, `bot` INTEGER NOT NULL, `tt` INTEGER NOT NULL, `tct` INTEGER NOT NULL)",
                "CREATE TABLE IF NOT EXISTS `bookmark` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `pageNo` INTEGER NOT NULL, `status` INTEGER NOT NULL)",
                "CREATE TABLE IF NOT EXISTS `micro_lib_search` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `isPurchase` INTEGER NOT NULL, `keyword` TEXT, `adv` INTEGER NOT NULL, `advType` TEXT, `searchScope` TEXT, `pageNo` INTEGER NOT NULL, `pageCount` INTEGER NOT NULL, `componentId` INTEGER NOT NULL)");
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Tracks all twelve tables, so observers of any of them hear about changes.
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        // Deletes from all twelve tables in one transaction; allowed on the main thread for this
        // database.
        RoomTables.clear(this, TABLES);
    }

    @Override
    public synchronized StatisticDao getStatisticDao() {
        if (getStatisticDao == null) {
            getStatisticDao = new StatisticDao_Impl(this);
        }
        return getStatisticDao;
    }

    @Override
    public synchronized ClickLinkDataSource clickLinkDao() {
        if (clickLinkDao == null) {
            clickLinkDao = new ClickLinkDao(this);
        }
        return clickLinkDao;
    }

    @Override
    public synchronized ClickVideoDataSource clickVideoDao() {
        if (clickVideoDao == null) {
            clickVideoDao = new ClickVideoDao(this);
        }
        return clickVideoDao;
    }

    @Override
    public synchronized ShareDataSource shareDao() {
        if (shareDao == null) {
            shareDao = new ShareDao(this);
        }
        return shareDao;
    }

    @Override
    public synchronized OpenCloseBookDataSource openCloseBookDao() {
        if (openCloseBookDao == null) {
            openCloseBookDao = new OpenCloseBookDao(this);
        }
        return openCloseBookDao;
    }
}
