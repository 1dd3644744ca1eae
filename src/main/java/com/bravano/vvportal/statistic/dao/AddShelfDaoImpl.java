/*
 * Stores, lists and clears add_shelf statistic rows through Room. The constructor builds one
 * insertion adapter and one shared delete statement on the given database, and insert, getAll and
 * deleteAll reuse them for the object's lifetime. Each write runs in its own transaction that
 * commits only if the statement returns without throwing. Reads turn every row into a new
 * AddShelfRecord, with the id set after construction.
 */
package com.bravano.vvportal.statistic.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class AddShelfDaoImpl implements AddShelfDao {
  private final androidx.room.RoomDatabase database;

  private final androidx.room.EntityInsertionAdapter<AddShelfRecord> insertionAdapter;

  private final androidx.room.SharedSQLiteStatement deleteAllStatement;

  public AddShelfDaoImpl(androidx.room.RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<AddShelfRecord>(database) {
      @Override
      public String createQuery() {
        // A record whose id is 0 binds NULL through nullif, so SQLite assigns a fresh _id. A
        // record with id 7 overwrites the existing row 7 instead of failing on the duplicate key.
        return "INSERT OR REPLACE INTO `add_shelf` (`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`bookType`,`tct`,`targetCompanyId`,`targetType`,`targetId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, AddShelfRecord value) {
        // Indexes are 1-based and must follow the column list above, which puts bookType and tct
        // at 7 and 8.
        stmt.bindLong(1, value.id);
        // bindString does not accept null, so a missing string is stored as SQL NULL.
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
        stmt.bindLong(7, value.bookType);
        stmt.bindLong(8, value.tct);
        stmt.bindLong(9, value.targetCompanyId);
        stmt.bindLong(10, value.targetType);
        stmt.bindLong(11, value.targetId);
      }
    };
    this.deleteAllStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM add_shelf";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    this.database.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it returns to the shared slot even when the delete throws.
    androidx.sqlite.db.SupportSQLiteStatement stmt = this.deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      // Without this mark, endTransaction rolls the delete back, which is also what happens when
      // executeUpdateDelete throws.
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteAllStatement.release(stmt);
    }
  }

  @Override
  public void insert(AddShelfRecord addShelfRecord) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(addShelfRecord);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<AddShelfRecord> getAll() {
    final String _sql = "SELECT * FROM add_shelf";
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor into memory, and null passes no cancellation signal.
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and a missing column throws
      // instead of a wrong field being read.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfOpenAppId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "openAppId");
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfOldVerName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "oldVerName");
      final int _cursorIndexOfActTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actTime");
      final int _cursorIndexOfBookType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookType");
      final int _cursorIndexOfTct = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tct");
      final int _cursorIndexOfTargetCompanyId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "targetCompanyId");
      final int _cursorIndexOfTargetType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "targetType");
      final int _cursorIndexOfTargetId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "targetId");
      // The list is sized from the row count, so an empty table gives an empty list, not null.
      final List<AddShelfRecord> _result = new ArrayList<AddShelfRecord>(_cursor.getCount());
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
        final int _tmpBookType;
        _tmpBookType = _cursor.getInt(_cursorIndexOfBookType);
        final int _tmpTct;
        _tmpTct = _cursor.getInt(_cursorIndexOfTct);
        final int _tmpTargetCompanyId;
        _tmpTargetCompanyId = _cursor.getInt(_cursorIndexOfTargetCompanyId);
        final int _tmpTargetType;
        _tmpTargetType = _cursor.getInt(_cursorIndexOfTargetType);
        final int _tmpTargetId;
        _tmpTargetId = _cursor.getInt(_cursorIndexOfTargetId);
        // The constructor takes targetCompanyId, targetType and targetId before bookType and tct,
        // unlike the table's column order, so these arguments must keep this order.
        final AddShelfRecord _item = new AddShelfRecord(_tmpOpenAppId,_tmpUserId,_tmpUserType,_tmpOldVerName,_tmpActTime,_tmpTargetCompanyId,_tmpTargetType,_tmpTargetId,_tmpBookType,_tmpTct);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs whether or not mapping throws: the cursor is closed and the pooled query is handed
      // back.
      _cursor.close();
      _statement.release();
    }
  }
}
