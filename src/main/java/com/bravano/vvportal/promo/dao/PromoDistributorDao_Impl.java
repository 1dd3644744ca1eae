package com.bravano.vvportal.promo.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.promo.model.PromoDistributor;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PromoDistributorDao_Impl implements PromoDistributorDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PromoDistributor> __insertionAdapterOfPromoDistributor;

  public PromoDistributorDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPromoDistributor = new EntityInsertionAdapter<PromoDistributor>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `promo_distributor` (`appId`,`apiBase`,`distributorId`,`promotionId`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PromoDistributor value) {
        stmt.bindLong(1, value.appId);
        if (value.apiBase == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.apiBase);
        }
        if (value.distributorId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.distributorId);
        }
        if (value.promotionId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.promotionId);
        }
      }
    };
  }

  @Override
  public void insert(final PromoDistributor value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPromoDistributor.insert(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PromoDistributor query(final int appId, final String apiBase) {
    final String _sql = "SELECT * FROM promo_distributor WHERE appId = ? AND apiBase = ? LIMIT 1";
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
      final int _cursorIndexOfDistributorId = CursorUtil.getColumnIndexOrThrow(_cursor, "distributorId");
      final int _cursorIndexOfPromotionId = CursorUtil.getColumnIndexOrThrow(_cursor, "promotionId");
      final PromoDistributor _result;
      if(_cursor.moveToFirst()) {
        _result = new PromoDistributor();
        _result.appId = _cursor.getInt(_cursorIndexOfAppId);
        _result.apiBase = _cursor.getString(_cursorIndexOfApiBase);
        _result.distributorId = _cursor.getString(_cursorIndexOfDistributorId);
        _result.promotionId = _cursor.getString(_cursorIndexOfPromotionId);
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
