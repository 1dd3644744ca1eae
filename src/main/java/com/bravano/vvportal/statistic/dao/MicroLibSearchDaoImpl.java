/*
 * Persists micro_lib_search statistic rows, one per recorded search, through Room, and reads or
 * clears them in bulk. The constructor creates one insertion adapter and one shared DELETE
 * statement bound to the given database, reused by every call. insert and deleteAll each run
 * inside a transaction that commits only if the statement returns normally. getAll rebuilds each
 * row as a MicroLibSearchRecord from seventeen columns, five of which are strings that may be
 * NULL.
 */
package com.bravano.vvportal.statistic.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class MicroLibSearchDaoImpl implements MicroLibSearchDao {
  private final androidx.room.RoomDatabase database;

  private final androidx.room.EntityInsertionAdapter<MicroLibSearchRecord> insertionAdapter;

  private final androidx.room.SharedSQLiteStatement deleteAllStatement;

  public MicroLibSearchDaoImpl(androidx.room.RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new androidx.room.EntityInsertionAdapter<MicroLibSearchRecord>(database) {
      @Override
      public String createQuery() {
        // The seventeen placeholders match the seventeen columns one to one. nullif maps an id of
        // 0 to NULL, so SQLite picks a new _id, while a non-zero id such as 9 replaces the
        // existing row 9.
        return "INSERT OR REPLACE INTO `micro_lib_search` (`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`targetCompanyId`,`bookId`,`bookViewNo`,`isPurchase`,`keyword`,`adv`,`advType`,`searchScope`,`pageNo`,`pageCount`,`componentId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, MicroLibSearchRecord value) {
        // Binding indexes run 1 to 17 in the same order as the column list; adding a column means
        // shifting every index after it.
        stmt.bindLong(1, value.id);
        // bindString does not accept null, so each of the five string fields is checked and bound
        // as SQL NULL when absent.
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
        // isPurchase is an int field stored as an integer column, not as a boolean type.
        stmt.bindLong(10, value.isPurchase);
        // keyword, advType and searchScope follow the same null handling as openAppId and
        // oldVerName.
        if (value.keyword == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.keyword);
        }
        stmt.bindLong(12, value.adv);
        if (value.advType == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.advType);
        }
        if (value.searchScope == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.searchScope);
        }
        stmt.bindLong(15, value.pageNo);
        stmt.bindLong(16, value.pageCount);
        stmt.bindLong(17, value.componentId);
      }
    };
    this.deleteAllStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM micro_lib_search";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    this.database.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction begins and released in finally after it
    // ends, so it is freed even if the delete throws.
    androidx.sqlite.db.SupportSQLiteStatement stmt = this.deleteAllStatement.acquire();
    this.database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      // Without this call endTransaction discards the delete; a throwing executeUpdateDelete skips
      // it and rolls back.
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteAllStatement.release(stmt);
    }
  }

  @Override
  public void insert(MicroLibSearchRecord microLibSearchRecord) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(microLibSearchRecord);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public List<MicroLibSearchRecord> getAll() {
    final String _sql = "SELECT * FROM micro_lib_search";
    // A query with no bind arguments, taken from Room's pool and returned in the finally block.
    final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first; null supplies no cancellation
    // signal.
    final Cursor _cursor = androidx.room.util.DBUtil.query(this.database, _statement, false, null);
    try {
      // Every column index is found by name before iterating; getColumnIndexOrThrow throws if a
      // column is missing, so the schema and this mapping must change together.
      final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfOpenAppId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "openAppId");
      final int _cursorIndexOfUserId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
      final int _cursorIndexOfOldVerName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "oldVerName");
      final int _cursorIndexOfActTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "actTime");
      final int _cursorIndexOfTargetCompanyId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "targetCompanyId");
      final int _cursorIndexOfBookId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      final int _cursorIndexOfBookViewNo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "bookViewNo");
      final int _cursorIndexOfIsPurchase = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isPurchase");
      final int _cursorIndexOfKeyword = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "keyword");
      final int _cursorIndexOfAdv = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "adv");
      final int _cursorIndexOfAdvType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "advType");
      final int _cursorIndexOfSearchScope = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "searchScope");
      final int _cursorIndexOfPageNo = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pageNo");
      final int _cursorIndexOfPageCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "pageCount");
      final int _cursorIndexOfComponentId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "componentId");
      // Pre-sized to the row count; no rows yields an empty list rather than null.
      final List<MicroLibSearchRecord> _result = new ArrayList<MicroLibSearchRecord>(_cursor.getCount());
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
        // bookViewNo is read as a long to fit the record constructor, while pageNo, pageCount and
        // componentId are ints.
        _tmpBookViewNo = _cursor.getLong(_cursorIndexOfBookViewNo);
        final int _tmpIsPurchase;
        _tmpIsPurchase = _cursor.getInt(_cursorIndexOfIsPurchase);
        final String _tmpKeyword;
        // getString returns null for a NULL column, so a keyword stored as NULL comes back as
        // null.
        _tmpKeyword = _cursor.getString(_cursorIndexOfKeyword);
        final int _tmpAdv;
        _tmpAdv = _cursor.getInt(_cursorIndexOfAdv);
        final String _tmpAdvType;
        _tmpAdvType = _cursor.getString(_cursorIndexOfAdvType);
        final String _tmpSearchScope;
        _tmpSearchScope = _cursor.getString(_cursorIndexOfSearchScope);
        final int _tmpPageNo;
        _tmpPageNo = _cursor.getInt(_cursorIndexOfPageNo);
        final int _tmpPageCount;
        _tmpPageCount = _cursor.getInt(_cursorIndexOfPageCount);
        final int _tmpComponentId;
        _tmpComponentId = _cursor.getInt(_cursorIndexOfComponentId);
        // Constructor arguments follow the table's column order after _id, which the record
        // expects positionally.
        final MicroLibSearchRecord _item = new MicroLibSearchRecord(_tmpOpenAppId,_tmpUserId,_tmpUserType,_tmpOldVerName,_tmpActTime,_tmpTargetCompanyId,_tmpBookId,_tmpBookViewNo,_tmpIsPurchase,_tmpKeyword,_tmpAdv,_tmpAdvType,_tmpSearchScope,_tmpPageNo,_tmpPageCount,_tmpComponentId);
        // _id is applied after construction because the constructor has no id parameter.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on success and on failure: closes the cursor and returns the pooled query.
      _cursor.close();
      _statement.release();
    }
  }
}
