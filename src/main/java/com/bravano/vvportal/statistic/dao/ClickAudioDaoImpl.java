/*
 * Saves, reads back and wipes click_audio statistic rows in a Room database. The constructor
 * prepares a single insertion adapter and a single shared DELETE statement, and the three DAO
 * methods reuse them for this object's lifetime. insert and deleteAll each wrap their statement in
 * a transaction that commits only if no exception escapes. getAll maps all twelve columns of each
 * row into a ClickAudioRecord and then sets its id.
 */
package com.bravano.vvportal.statistic.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class ClickAudioDaoImpl implements ClickAudioDao {
  private final androidx.room.RoomDatabase database;

  private final androidx.room.EntityInsertionAdapter<ClickAudioRecord> insertionAdapter;

  private final androidx.room.SharedSQLiteStatement deleteAllStatement;

  public ClickAudioDaoImpl(androidx.room.RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<ClickAudioRecord>(database) {
      @Override
      public String createQuery() {
        // With nullif(?, 0), a record carrying id 0 inserts a new row with a database-chosen _id.
        // A record carrying id 3 replaces row 3 because of OR REPLACE rather than raising a
        // constraint error.
        return "INSERT OR REPLACE INTO `click_audio` (`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`targetCompanyId`,`bookId`,`bookViewNo`,`pageNo`,`mediaId`,`itemType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, ClickAudioRecord value) {
        // Each index must match the position of its column in the query above; mediaId and
        // itemType are 11 and 12.
        stmt.bindLong(1, value.id);
        // A null string cannot go through bindString, so it is bound as SQL NULL.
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
        stmt.bindLong(7, value.targetCompanyId);
        stmt.bindLong(8, value.bookId);
        stmt.bindLong(9, value.bookViewNo);
        stmt.bindLong(10, value.pageNo);
        stmt.bindLong(11, value.mediaId);
        stmt.bindLong(12, value.itemType);
      }
    };
    this.deleteAllStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM click_audio";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    this.database.assertNotSuspendingTransaction();
    // Acquiring before the transaction and releasing in finally guarantees the shared statement is
    // returned even if the delete fails.
    androidx.sqlite.db.SupportSQLiteStatement stmt = this.deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      // Skipped when executeUpdateDelete throws, so endTransaction then rolls the delete back.
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteAllStatement.release(stmt);
    }
  }

  @Override
  public void insert(ClickAudioRecord clickAudioRecord) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(clickAudioRecord);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<ClickAudioRecord> getAll() {
    final String _sql = "SELECT * FROM click_audio";
    // There are zero bind arguments; the query object is borrowed from Room's pool and released
    // below.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    // false requests no in-memory copy of the cursor, and null means the query cannot be
    // cancelled.
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      // Positions are found by column name once, and a missing column throws before any row is
      // read.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfOpenAppId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "openAppId");
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfOldVerName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "oldVerName");
      final int _cursorIndexOfActTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actTime");
      final int _cursorIndexOfTargetCompanyId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "targetCompanyId");
      final int _cursorIndexOfBookId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfBookViewNo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookViewNo");
      final int _cursorIndexOfPageNo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pageNo");
      final int _cursorIndexOfMediaId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfItemType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
      // Capacity equals the row count, so an empty table returns an empty, non-null list.
      final List<ClickAudioRecord> _result = new ArrayList<ClickAudioRecord>(_cursor.getCount());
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
        final int _tmpTargetCompanyId;
        _tmpTargetCompanyId = _cursor.getInt(_cursorIndexOfTargetCompanyId);
        final int _tmpBookId;
        _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
        final long _tmpBookViewNo;
        // bookViewNo is fetched as a long while the other numeric columns are fetched as ints,
        // matching the record constructor's parameter types.
        _tmpBookViewNo = _cursor.getLong(_cursorIndexOfBookViewNo);
        final int _tmpPageNo;
        _tmpPageNo = _cursor.getInt(_cursorIndexOfPageNo);
        final int _tmpMediaId;
        _tmpMediaId = _cursor.getInt(_cursorIndexOfMediaId);
        final int _tmpItemType;
        _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
        final ClickAudioRecord _item = new ClickAudioRecord(_tmpOpenAppId,_tmpUserId,_tmpUserType,_tmpOldVerName,_tmpActTime,_tmpTargetCompanyId,_tmpBookId,_tmpBookViewNo,_tmpPageNo,_tmpMediaId,_tmpItemType);
        // The id is not a constructor argument, so it is assigned once the record exists.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both resources are freed in finally, on the normal return and on any exception.
      _cursor.close();
      _statement.release();
    }
  }
}
