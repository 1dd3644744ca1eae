/*
 * Stores and reads rows of the hls_data table through Room. The constructor prepares two reusable
 * statements against the given database: an insert-or-replace adapter that binds each HlsData
 * field to its column, and a delete of all rows. insert and clear run those statements inside a
 * transaction. findFirst maps at most one row back to an HlsData, or returns null when the table
 * is empty. Each method first checks that it is not called from inside a suspending transaction.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class HlsDataDaoImpl implements HlsDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HlsData> __insertionAdapterOfHlsData;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public HlsDataDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHlsData = new EntityInsertionAdapter<HlsData>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an HlsData that has not been saved is inserted
        // without an explicit id; any other id is written as is, and OR REPLACE replaces a row it
        // conflicts with.
        return "INSERT OR REPLACE INTO `hls_data` (`id`,`keyContent`,`xHead`,`xFoot`,`xVersion`,`xDuration`,`xSequence`,`xKeyStart`,`xKeyURI`,`xKeyIV`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HlsData value) {
        // Parameter indexes 1 to 10 follow the column list in createQuery. Each nullable field
        // takes bindNull when it is null, so the value binders are only called with real values.
        stmt.bindLong(1, value.id);
        if (value.keyContent == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, value.keyContent);
        }
        if (value.xHead == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.xHead);
        }
        if (value.xFoot == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.xFoot);
        }
        if (value.xVersion == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.xVersion);
        }
        if (value.xDuration == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.xDuration);
        }
        if (value.xSequence == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.xSequence);
        }
        if (value.xKeyStart == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.xKeyStart);
        }
        if (value.xKeyURI == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.xKeyURI);
        }
        if (value.xKeyIV == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.xKeyIV);
        }
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // WHERE 1 = 1 matches every row, so clear empties the whole table.
        final String _query = "DELETE FROM hls_data WHERE 1 = 1";
        return _query;
      }
    };
  }

  @Override
  public void insert(final HlsData hlsData) {
    // endTransaction in finally commits only if setTransactionSuccessful was reached; if the
    // adapter throws, the insert is rolled back and the exception propagates.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHlsData.insert(hlsData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired once per call and released in finally, after the
    // transaction ends, so the next clear can reuse it.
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
  public HlsData findFirst() {
    // Only one row is read; with no ORDER BY, which row that is when several exist is left to
    // SQLite.
    final String _sql = "SELECT * FROM hls_data LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column lookup throws if that column is missing from the result, before any row is
      // read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfKeyContent = CursorUtil.getColumnIndexOrThrow(_cursor, "keyContent");
      final int _cursorIndexOfXHead = CursorUtil.getColumnIndexOrThrow(_cursor, "xHead");
      final int _cursorIndexOfXFoot = CursorUtil.getColumnIndexOrThrow(_cursor, "xFoot");
      final int _cursorIndexOfXVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "xVersion");
      final int _cursorIndexOfXDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "xDuration");
      final int _cursorIndexOfXSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "xSequence");
      final int _cursorIndexOfXKeyStart = CursorUtil.getColumnIndexOrThrow(_cursor, "xKeyStart");
      final int _cursorIndexOfXKeyURI = CursorUtil.getColumnIndexOrThrow(_cursor, "xKeyURI");
      final int _cursorIndexOfXKeyIV = CursorUtil.getColumnIndexOrThrow(_cursor, "xKeyIV");
      final HlsData _result;
      if(_cursor.moveToFirst()) {
        final byte[] _tmpKeyContent;
        _tmpKeyContent = _cursor.getBlob(_cursorIndexOfKeyContent);
        final String _tmpXHead;
        _tmpXHead = _cursor.getString(_cursorIndexOfXHead);
        final String _tmpXFoot;
        _tmpXFoot = _cursor.getString(_cursorIndexOfXFoot);
        final String _tmpXVersion;
        _tmpXVersion = _cursor.getString(_cursorIndexOfXVersion);
        final String _tmpXDuration;
        _tmpXDuration = _cursor.getString(_cursorIndexOfXDuration);
        final String _tmpXSequence;
        _tmpXSequence = _cursor.getString(_cursorIndexOfXSequence);
        final String _tmpXKeyStart;
        _tmpXKeyStart = _cursor.getString(_cursorIndexOfXKeyStart);
        final String _tmpXKeyURI;
        _tmpXKeyURI = _cursor.getString(_cursorIndexOfXKeyURI);
        final String _tmpXKeyIV;
        _tmpXKeyIV = _cursor.getString(_cursorIndexOfXKeyIV);
        // The id is set after construction because the HlsData constructor takes only the nine
        // other columns.
        _result = new HlsData(_tmpKeyContent,_tmpXHead,_tmpXFoot,_tmpXVersion,_tmpXDuration,_tmpXSequence,_tmpXKeyStart,_tmpXKeyURI,_tmpXKeyIV);
        _result.id = _cursor.getInt(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released on both the return path and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }
}
