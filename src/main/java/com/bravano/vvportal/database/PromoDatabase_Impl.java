package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.bravano.vvportal.promo.dao.PromoDistributorDao;
import com.bravano.vvportal.promo.dao.PromoDistributorDao_Impl;
import com.bravano.vvportal.promo.dao.PromoRecordDao;
import com.bravano.vvportal.promo.dao.PromoRecordDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PromoDatabase_Impl extends PromoDatabase {
  private volatile PromoRecordDao _promoRecordDao;

  private volatile PromoDistributorDao _promoDistributorDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `promo_record` (`appId` INTEGER NOT NULL, `apiBase` TEXT NOT NULL, `cId` TEXT, `cuId` TEXT, `dId` TEXT, `startTime` TEXT, `endTime` TEXT, PRIMARY KEY(`appId`, `apiBase`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `promo_distributor` (`appId` INTEGER NOT NULL, `apiBase` TEXT NOT NULL, `distributorId` TEXT, `promotionId` TEXT, PRIMARY KEY(`appId`, `apiBase`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'bb1a080fdff6b0ab771555b1ecb764aa')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `promo_record`");
        _db.execSQL("DROP TABLE IF EXISTS `promo_distributor`");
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
    }, "bb1a080fdff6b0ab771555b1ecb764aa", "6df0c1083f240b9cf6ee597b869825ff");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "promo_record", "promo_distributor");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `promo_record`");
      _db.execSQL("DELETE FROM `promo_distributor`");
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
  public PromoRecordDao promoRecordDao() {
    if (_promoRecordDao != null) {
      return _promoRecordDao;
    } else {
      synchronized(this) {
        if(_promoRecordDao == null) {
          _promoRecordDao = new PromoRecordDao_Impl(this);
        }
        return _promoRecordDao;
      }
    }
  }

  @Override
  public PromoDistributorDao promoDistributorDao() {
    if (_promoDistributorDao != null) {
      return _promoDistributorDao;
    } else {
      synchronized(this) {
        if(_promoDistributorDao == null) {
          _promoDistributorDao = new PromoDistributorDao_Impl(this);
        }
        return _promoDistributorDao;
      }
    }
  }
}
