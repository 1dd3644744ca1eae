/*
 * Records wake_sleep statistic events through Room and can list or clear them all. The constructor
 * builds one insertion adapter and one shared DELETE statement, which insert, deleteAll and getAll
 * reuse against the same database. Writes run in a transaction committed only when the statement
 * returns without throwing. Each stored row has seven columns, with openOrClose as the one field
 * specific to this table.
 */
package com.bravano.vvportal.statistic.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class WakeSleepDaoImpl implements WakeSleepDao {
  private final androidx.room.RoomDatabase database;

  private final androidx.room.EntityInsertionAdapter<WakeSleepRecord> insertionAdapter;

  private final androidx.room.SharedSQLiteStatement deleteAllStatement;

  public WakeSleepDaoImpl(androidx.room.RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<WakeSleepRecord>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) lets an id of 0 produce a new auto-assigned _id. OR REPLACE makes an id
        // such as 4 overwrite row 4 instead of failing.
        return "INSERT OR REPLACE INTO `wake_sleep` (`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`openOrClose`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, WakeSleepRecord value) {
        // Seven bindings in the same order as the seven columns above.
        stmt.bindLong(1, value.id);
        // A null openAppId or oldVerName is bound as SQL NULL because bindString does not accept
        // null.
        if (value.openAppId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.openAppId);
        }
        stmt.bindLong(3, value.userId);
        stmt.bindLong(4, value.userType);
        if (value.oldVerName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.oldVerName);
        }
        stmt.bindLong(6, value.actTime);
        stmt.bindLong(7, value.openOrClose);
      }
    };
    this.deleteAllStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM wake_sleep";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    this.database.assertNotSuspendingTransaction();
    // Released in finally after endTransaction, so the shared statement is returned even when the
    // delete throws.
    androidx.sqlite.db.SupportSQLiteStatement stmt = this.deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      // If the delete throws, this is skipped and endTransaction rolls the change back.
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteAllStatement.release(stmt);
    }
  }

  @Override
  public void insert(WakeSleepRecord wakeSleepRecord) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(wakeSleepRecord);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<WakeSleepRecord> getAll() {
    final String _sql = "SELECT * FROM wake_sleep";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    // No bind arguments; false skips copying the cursor into memory and null gives no cancellation
    // signal.
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      // Column positions are resolved by name once, and a missing column throws before rows are
      // read.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfOpenAppId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "openAppId");
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfOldVerName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "oldVerName");
      final int _cursorIndexOfActTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actTime");
      final int _cursorIndexOfOpenOrClose = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "openOrClose");
      // An empty table produces an empty list, never null.
      final List<WakeSleepRecord> _result = new ArrayList<WakeSleepRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpOpenAppId;
        _tmpOpenAppId = _cursor.getString(_cursorIndexOfOpenAppId);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final int _tmpUserType;
        _tmpUserType = _cursor.getInt(_cursorIndexOfUserType);
        final String _tmpOldVerName;
        _tmpOldVerName = _cursor.getString(_cursorIndexOfOldVerName);
        final long _tmpActTime;
        _tmpActTime = _cursor.getLong(_cursorIndexOfActTime);
        final int _tmpOpenOrClose;
        _tmpOpenOrClose = _cursor.getInt(_cursorIndexOfOpenOrClose);
        final WakeSleepRecord _item = new WakeSleepRecord(_tmpOpenAppId,_tmpUserId,_tmpUserType,_tmpOldVerName,_tmpActTime,_tmpOpenOrClose);
        // The constructor has no id parameter, so the stored _id is assigned here.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on every exit path.
      _cursor.close();
      _statement.release();
    }
  }
}
