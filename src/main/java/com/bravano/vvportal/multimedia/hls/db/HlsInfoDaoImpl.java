/*
 * Stores and reads rows of the hls_info table through Room; each row holds a duration and a url
 * with an id. insertAll writes a whole list in one transaction, clear deletes every row, and
 * findAll maps every row back to an HlsInfo.
 */
package com.bravano.vvportal.multimedia.hls.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HlsInfoDaoImpl implements HlsInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HlsInfo> __insertionAdapterOfHlsInfo;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public HlsInfoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHlsInfo = new EntityInsertionAdapter<HlsInfo>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is bound through nullif as NULL, so new entries are inserted without an
        // explicit id, while a conflicting row is replaced.
        return "INSERT OR REPLACE INTO `hls_info` (`id`,`duration`,`url`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HlsInfo value) {
        stmt.bindLong(1, value.id);
        if (value.duration == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.duration);
        }
        if (value.url == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.url);
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM hls_info WHERE 1 = 1";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<HlsInfo> info) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written inside one transaction, so if any insert throws, none of the
      // list is kept; an empty list commits nothing.
      __insertionAdapterOfHlsInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared delete statement is released in finally so the next clear can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<HlsInfo> findAll() {
    final String _sql = "SELECT * FROM hls_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      // The list is sized to the row count up front; an empty table gives an empty list, never
      // null.
      final List<HlsInfo> _result = new ArrayList<HlsInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpDuration;
        _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        final HlsInfo _item = new HlsInfo(_tmpDuration,_tmpUrl);
        // id is not a constructor argument, so it is copied from the cursor after each HlsInfo is
        // built.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
