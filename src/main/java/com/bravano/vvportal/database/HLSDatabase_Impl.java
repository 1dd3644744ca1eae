package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.bravano.vvportal.multimedia.hls.db.HlsDataDao;
import com.bravano.vvportal.multimedia.hls.db.HlsDataDaoImpl;
import com.bravano.vvportal.multimedia.hls.db.HlsInfoDao;
import com.bravano.vvportal.multimedia.hls.db.HlsInfoDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HLSDatabase_Impl extends HLSDatabase {
  private volatile HlsInfoDao _hlsInfoDao;

  private volatile HlsDataDao _hlsDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hls_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `duration` TEXT, `url` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hls_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `keyContent` BLOB, `xHead` TEXT, `xFoot` TEXT, `xVersion` TEXT, `xDuration` TEXT, `xSequence` TEXT, `xKeyStart` TEXT, `xKeyURI` TEXT, `xKeyIV` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3a643726bf5ef4dde21113f03074c016')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `hls_info`");
        _db.execSQL("DROP TABLE IF EXISTS `hls_data`");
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
    }, "3a643726bf5ef4dde21113f03074c016", "9b51cca3fa21b02941632f68cecd0333");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "hls_info", "hls_data");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `hls_info`");
      _db.execSQL("DELETE FROM `hls_data`");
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
  public HlsInfoDao hlsInfoDao() {
    if (_hlsInfoDao != null) {
      return _hlsInfoDao;
    } else {
      synchronized(this) {
        if(_hlsInfoDao == null) {
          _hlsInfoDao = new HlsInfoDaoImpl(this);
        }
        return _hlsInfoDao;
      }
    }
  }

  @Override
  public HlsDataDao hlsDataDao() {
    if (_hlsDataDao != null) {
      return _hlsDataDao;
    } else {
      synchronized(this) {
        if(_hlsDataDao == null) {
          _hlsDataDao = new HlsDataDaoImpl(this);
        }
        return _hlsDataDao;
      }
    }
  }
}
