package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.bravano.vvportal.statistic.dao.StatisticDao;
import com.bravano.vvportal.statistic.dao.StatisticDao_Impl;
import com.bravano.vvportal.statistic.h.AddShelfDao;
import com.bravano.vvportal.statistic.h.AddShelfDaoImpl;
import com.bravano.vvportal.statistic.h.BookmarkDao;
import com.bravano.vvportal.statistic.h.BookmarkDaoImpl;
import com.bravano.vvportal.statistic.h.ClickAudioDao;
import com.bravano.vvportal.statistic.h.ClickAudioDaoImpl;
import com.bravano.vvportal.statistic.h.ClickLinkDao;
import com.bravano.vvportal.statistic.h.ClickLinkDataSource;
import com.bravano.vvportal.statistic.h.ClickVideoDao;
import com.bravano.vvportal.statistic.h.ClickVideoDataSource;
import com.bravano.vvportal.statistic.h.FirstWakeSleepDao;
import com.bravano.vvportal.statistic.h.FirstWakeSleepDataSource;
import com.bravano.vvportal.statistic.h.MicroLibSearchDao;
import com.bravano.vvportal.statistic.h.MicroLibSearchDaoImpl;
import com.bravano.vvportal.statistic.h.OpenCloseBookDao;
import com.bravano.vvportal.statistic.h.OpenCloseBookDataSource;
import com.bravano.vvportal.statistic.h.SetTokenDao;
import com.bravano.vvportal.statistic.h.SetTokenDataSource;
import com.bravano.vvportal.statistic.h.ShareDao;
import com.bravano.vvportal.statistic.h.ShareDataSource;
import com.bravano.vvportal.statistic.h.WakeSleepDao;
import com.bravano.vvportal.statistic.h.WakeSleepDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StatisticDatabase_Impl extends StatisticDatabase {
  private volatile StatisticDao _getStatisticDao;

  private volatile ClickLinkDataSource _clickLinkDao;

  private volatile ClickAudioDao _clickAudioDao;

  private volatile ClickVideoDataSource _clickVideoDao;

  private volatile SetTokenDataSource _setTokenDao;

  private volatile ShareDataSource _shareDao;

  private volatile WakeSleepDao _wakeSleepDao;

  private volatile FirstWakeSleepDataSource _firstWakeSleepDao;

  private volatile AddShelfDao _addShelfDao;

  private volatile OpenCloseBookDataSource _openCloseBookDao;

  private volatile BookmarkDao _bookmarkDao;

  private volatile MicroLibSearchDao _microLibSearchDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `statistic` (`type` INTEGER NOT NULL, `url` TEXT, `expireTime` INTEGER NOT NULL, PRIMARY KEY(`type`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `click_link` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `pageNo` INTEGER NOT NULL, `linkId` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `click_audio` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `pageNo` INTEGER NOT NULL, `mediaId` INTEGER NOT NULL, `itemType` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `click_video` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `pageNo` INTEGER NOT NULL, `mediaId` INTEGER NOT NULL, `itemType` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `set_token` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `ntk` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `share` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `pageNo` INTEGER NOT NULL, `shareId` INTEGER NOT NULL, `tt` INTEGER NOT NULL, `bot` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `wake_sleep` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `openOrClose` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `first_wake_sleep` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `openOrClose` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `add_shelf` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `targetType` INTEGER NOT NULL, `targetId` INTEGER NOT NULL, `bookType` INTEGER NOT NULL, `tct` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `open_close_book` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `actionPageNo` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `isPurchase` INTEGER NOT NULL, `openOrClose` INTEGER NOT NULL, `bot` INTEGER NOT NULL, `tt` INTEGER NOT NULL, `tct` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bookmark` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `pageNo` INTEGER NOT NULL, `status` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `micro_lib_search` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `openAppId` TEXT, `userId` INTEGER NOT NULL, `userType` INTEGER NOT NULL, `oldVerName` TEXT, `actTime` INTEGER NOT NULL, `targetCompanyId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookViewNo` INTEGER NOT NULL, `isPurchase` INTEGER NOT NULL, `keyword` TEXT, `adv` INTEGER NOT NULL, `advType` TEXT, `searchScope` TEXT, `pageNo` INTEGER NOT NULL, `pageCount` INTEGER NOT NULL, `componentId` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3e7d71d8f3319067b195b78a227527ea')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `statistic`");
        _db.execSQL("DROP TABLE IF EXISTS `click_link`");
        _db.execSQL("DROP TABLE IF EXISTS `click_audio`");
        _db.execSQL("DROP TABLE IF EXISTS `click_video`");
        _db.execSQL("DROP TABLE IF EXISTS `set_token`");
        _db.execSQL("DROP TABLE IF EXISTS `share`");
        _db.execSQL("DROP TABLE IF EXISTS `wake_sleep`");
        _db.execSQL("DROP TABLE IF EXISTS `first_wake_sleep`");
        _db.execSQL("DROP TABLE IF EXISTS `add_shelf`");
        _db.execSQL("DROP TABLE IF EXISTS `open_close_book`");
        _db.execSQL("DROP TABLE IF EXISTS `bookmark`");
        _db.execSQL("DROP TABLE IF EXISTS `micro_lib_search`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3e7d71d8f3319067b195b78a227527ea", "c161b22354fd971cdaefbb0e42396d70");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "statistic", "click_link", "click_audio", "click_video", "set_token", "share", "wake_sleep", "first_wake_sleep", "add_shelf", "open_close_book", "bookmark", "micro_lib_search");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `statistic`");
      _db.execSQL("DELETE FROM `click_link`");
      _db.execSQL("DELETE FROM `click_audio`");
      _db.execSQL("DELETE FROM `click_video`");
      _db.execSQL("DELETE FROM `set_token`");
      _db.execSQL("DELETE FROM `share`");
      _db.execSQL("DELETE FROM `wake_sleep`");
      _db.execSQL("DELETE FROM `first_wake_sleep`");
      _db.execSQL("DELETE FROM `add_shelf`");
      _db.execSQL("DELETE FROM `open_close_book`");
      _db.execSQL("DELETE FROM `bookmark`");
      _db.execSQL("DELETE FROM `micro_lib_search`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public StatisticDao getStatisticDao() {
    if (_getStatisticDao != null) {
      return _getStatisticDao;
    } else {
      synchronized(this) {
        if(_getStatisticDao == null) {
          _getStatisticDao = new StatisticDao_Impl(this);
        }
        return _getStatisticDao;
      }
    }
  }

  @Override
  public ClickLinkDataSource clickLinkDao() {
    if (_clickLinkDao != null) {
      return _clickLinkDao;
    } else {
      synchronized(this) {
        if(_clickLinkDao == null) {
          _clickLinkDao = new ClickLinkDao(this);
        }
        return _clickLinkDao;
      }
    }
  }

  @Override
  public ClickAudioDao clickAudioDao() {
    if (_clickAudioDao != null) {
      return _clickAudioDao;
    } else {
      synchronized(this) {
        if(_clickAudioDao == null) {
          _clickAudioDao = new ClickAudioDaoImpl(this);
        }
        return _clickAudioDao;
      }
    }
  }

  @Override
  public ClickVideoDataSource clickVideoDao() {
    if (_clickVideoDao != null) {
      return _clickVideoDao;
    } else {
      synchronized(this) {
        if(_clickVideoDao == null) {
          _clickVideoDao = new ClickVideoDao(this);
        }
        return _clickVideoDao;
      }
    }
  }

  @Override
  public SetTokenDataSource setTokenDao() {
    if (_setTokenDao != null) {
      return _setTokenDao;
    } else {
      synchronized(this) {
        if(_setTokenDao == null) {
          _setTokenDao = new SetTokenDao(this);
        }
        return _setTokenDao;
      }
    }
  }

  @Override
  public ShareDataSource shareDao() {
    if (_shareDao != null) {
      return _shareDao;
    } else {
      synchronized(this) {
        if(_shareDao == null) {
          _shareDao = new ShareDao(this);
        }
        return _shareDao;
      }
    }
  }

  @Override
  public WakeSleepDao wakeSleepDao() {
    if (_wakeSleepDao != null) {
      return _wakeSleepDao;
    } else {
      synchronized(this) {
        if(_wakeSleepDao == null) {
          _wakeSleepDao = new WakeSleepDaoImpl(this);
        }
        return _wakeSleepDao;
      }
    }
  }

  @Override
  public FirstWakeSleepDataSource firstWakeSleepDao() {
    if (_firstWakeSleepDao != null) {
      return _firstWakeSleepDao;
    } else {
      synchronized(this) {
        if(_firstWakeSleepDao == null) {
          _firstWakeSleepDao = new FirstWakeSleepDao(this);
        }
        return _firstWakeSleepDao;
      }
    }
  }

  @Override
  public AddShelfDao addShelfDao() {
    if (_addShelfDao != null) {
      return _addShelfDao;
    } else {
      synchronized(this) {
        if(_addShelfDao == null) {
          _addShelfDao = new AddShelfDaoImpl(this);
        }
        return _addShelfDao;
      }
    }
  }

  @Override
  public OpenCloseBookDataSource openCloseBookDao() {
    if (_openCloseBookDao != null) {
      return _openCloseBookDao;
    } else {
      synchronized(this) {
        if(_openCloseBookDao == null) {
          _openCloseBookDao = new OpenCloseBookDao(this);
        }
        return _openCloseBookDao;
      }
    }
  }

  @Override
  public BookmarkDao bookmarkDao() {
    if (_bookmarkDao != null) {
      return _bookmarkDao;
    } else {
      synchronized(this) {
        if(_bookmarkDao == null) {
          _bookmarkDao = new BookmarkDaoImpl(this);
        }
        return _bookmarkDao;
      }
    }
  }

  @Override
  public MicroLibSearchDao microLibSearchDao() {
    if (_microLibSearchDao != null) {
      return _microLibSearchDao;
    } else {
      synchronized(this) {
        if(_microLibSearchDao == null) {
          _microLibSearchDao = new MicroLibSearchDaoImpl(this);
        }
        return _microLibSearchDao;
      }
    }
  }
}
