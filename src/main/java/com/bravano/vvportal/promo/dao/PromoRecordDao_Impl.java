package com.bravano.vvportal.promo.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.promo.model.PromoRecord;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PromoRecordDao_Impl implements PromoRecordDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PromoRecord> __insertionAdapterOfPromoRecord;

  public PromoRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPromoRecord = new EntityInsertionAdapter<PromoRecord>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `promo_record` (`appId`,`apiBase`,`cId`,`cuId`,`dId`,`startTime`,`endTime`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PromoRecord value) {
        stmt.bindLong(1, value.appId);
        if (value.apiBase == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.apiBase);
        }
        if (value.cId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.cId);
        }
        if (value.cuId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.cuId);
        }
        if (value.dId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.dId);
        }
        if (value.startTime == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.startTime);
        }
        if (value.endTime == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.endTime);
        }
      }
    };
  }

  @Override
  public void insert(final PromoRecord value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPromoRecord.insert(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PromoRecord query(final int appId, final String apiBase) {
    final String _sql = "SELECT * FROM promo_record WHERE appId = ? AND apiBase = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, appId);
    if (apiBase == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, apiBase);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "appId");
      final int _cursorIndexOfApiBase = CursorUtil.getColumnIndexOrThrow(_cursor, "apiBase");
      final int _cursorIndexOfCId = CursorUtil.getColumnIndexOrThrow(_cursor, "cId");
      final int _cursorIndexOfCuId = CursorUtil.getColumnIndexOrThrow(_cursor, "cuId");
      final int _cursorIndexOfDId = CursorUtil.getColumnIndexOrThrow(_cursor, "dId");
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final PromoRecord _result;
      if(_cursor.moveToFirst()) {
        _result = new PromoRecord();
        _result.appId = _cursor.getInt(_cursorIndexOfAppId);
        _result.apiBase = _cursor.getString(_cursorIndexOfApiBase);
        _result.cId = _cursor.getString(_cursorIndexOfCId);
        _result.cuId = _cursor.getString(_cursorIndexOfCuId);
        _result.dId = _cursor.getString(_cursorIndexOfDId);
        _result.startTime = _cursor.getString(_cursorIndexOfStartTime);
        _result.endTime = _cursor.getString(_cursorIndexOfEndTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
