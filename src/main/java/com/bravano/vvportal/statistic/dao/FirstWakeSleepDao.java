/*
 * Keeps rows in the first_wake_sleep table: the shared openAppId, userId, userType, oldVerName and
 * actTime columns plus openOrClose. The constructor compiles an insert-or-replace adapter and a
 * delete-all statement once for the given RoomDatabase. insert and deleteAll each run one of these
 * in a transaction, and getAll maps the whole table into FirstWakeSleepRecord objects. Each method
 * asserts it is not on the main thread.
 */
package com.bravano.vvportal.statistic.dao;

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

/**
 * app启动和进后台记录 Dao
 */
public final class FirstWakeSleepDao implements FirstWakeSleepDataSource {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<FirstWakeSleepRecord> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;

    public FirstWakeSleepDao(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<FirstWakeSleepRecord>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, FirstWakeSleepRecord value) {
                // An id of 0 becomes NULL through the nullif in createQuery, so an unsaved record
                // does not take key 0.
                stmt.bindLong(1, value.id);
                // openAppId and oldVerName are the only nullable bindings here; bindString would
                // reject null.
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
                // openOrClose goes into placeholder 7, the last column in the INSERT list.
                stmt.bindLong(7, value.openOrClose);
            }

            @Override
            public String createQuery() {
                // Seven columns and seven placeholders. OR REPLACE overwrites any row that already
                // has the same non-zero _id.
                return "INSERT OR REPLACE INTO `first_wake_sleep` (`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`openOrClose`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM first_wake_sleep";
            }
        };
    }

    @Override
    public void deleteAll() {
        // The main-thread check comes before the statement is acquired.
        this.database.assertNotMainThread();
        SupportSQLiteStatement _stmt = this.deleteStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Returning the statement in finally lets later deleteAll calls reuse it even after a
            // failure.
            this.deleteStatement.release(_stmt);
        }
    }

    @Override
    public void insert(FirstWakeSleepRecord record) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            // Commits only when the adapter's insert returns; an exception skips
            // setTransactionSuccessful and the insert is rolled back.
            this.insertionAdapter.insert(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<FirstWakeSleepRecord> getAll() {
        // Acquired from Room's query pool with no arguments and released in the finally block.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM first_wake_sleep", 0);
        this.database.assertNotMainThread();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfOpenAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "openAppId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
            int _cursorIndexOfOldVerName = CursorUtil.getColumnIndexOrThrow(_cursor, "oldVerName");
            int _cursorIndexOfActTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actTime");
            // Throws IllegalArgumentException if the table lacks this column.
            int _cursorIndexOfOpenOrClose = CursorUtil.getColumnIndexOrThrow(_cursor, "openOrClose");
            // The initial capacity is the row count; zero rows give an empty list.
            List<FirstWakeSleepRecord> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                FirstWakeSleepRecord
                        _item = new FirstWakeSleepRecord(_cursor.getString(_cursorIndexOfOpenAppId),
                        _cursor.getInt(_cursorIndexOfUserId),
                        _cursor.getInt(_cursorIndexOfUserType),
                        _cursor.getString(_cursorIndexOfOldVerName),
                        _cursor.getLong(_cursorIndexOfActTime),
                        _cursor.getInt(_cursorIndexOfOpenOrClose));
                // The constructor has no id parameter, so the key is copied in afterwards as an
                // int.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor before releasing the query runs on both the normal and the
            // exception path.
            _cursor.close();
            _statement.release();
        }
    }
}
