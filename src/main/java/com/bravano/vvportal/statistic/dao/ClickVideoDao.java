/*
 * Persists, reads back and wipes rows of the click_video table on a supplied RoomDatabase. The
 * insert adapter and the delete statement are compiled once in the constructor and reused by
 * insert and deleteAll. Each of those wraps its single statement in a transaction that commits
 * only if the statement returns normally. getAll runs SELECT * on a pooled query and turns each
 * row into a ClickVideoRecord, filling id after construction. All three operations assert that
 * they are off the main thread.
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
 * Implements ClickVideoDataSource; its rows carry mediaId and itemType after the pageNo column.
 */
public final class ClickVideoDao implements ClickVideoDataSource {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<ClickVideoRecord> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;

    public ClickVideoDao(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<ClickVideoRecord>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, ClickVideoRecord value) {
                // Parameter 1 feeds nullif(?, 0), so a record whose id is 0 gets NULL as its key
                // value rather than 0.
                stmt.bindLong(1, value.id);
                // bindString does not accept null, hence the explicit bindNull branch here and for
                // oldVerName.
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
                // Indices 11 and 12 must stay aligned with `mediaId` and `itemType` in the INSERT
                // column list below.
                stmt.bindLong(11, value.mediaId);
                stmt.bindLong(12, value.itemType);
            }

            @Override
            public String createQuery() {
                // Twelve columns and twelve placeholders. OR REPLACE makes a row with an already
                // used _id replace the old row instead of raising a constraint error.
                return "INSERT OR REPLACE INTO `click_video` (`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`targetCompanyId`,`bookId`,`bookViewNo`,`pageNo`,`mediaId`,`itemType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM click_video";
            }
        };
    }

    @Override
    public void deleteAll() {
        this.database.assertNotMainThread();
        // acquire hands out a cached compiled statement that stays checked out until release in
        // the finally block.
        SupportSQLiteStatement _stmt = this.deleteStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran, so a failed delete
            // leaves the table as it was.
            this.database.endTransaction();
            this.deleteStatement.release(_stmt);
        }
    }

    @Override
    public void insert(ClickVideoRecord record) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            // One insert per call, each in its own transaction. Many records inserted in a loop
            // therefore cost one commit each.
            this.insertionAdapter.insert(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<ClickVideoRecord> getAll() {
        // Takes a query object with zero bind arguments from Room's pool; it is given back in the
        // finally block.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM click_video", 0);
        this.database.assertNotMainThread();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column positions are looked up once before the loop, not per row, and each lookup
            // throws if its column is missing.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfOpenAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "openAppId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
            int _cursorIndexOfOldVerName = CursorUtil.getColumnIndexOrThrow(_cursor, "oldVerName");
            int _cursorIndexOfActTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actTime");
            int _cursorIndexOfTargetCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetCompanyId");
            int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            int _cursorIndexOfBookViewNo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookViewNo");
            int _cursorIndexOfPageNo = CursorUtil.getColumnIndexOrThrow(_cursor, "pageNo");
            int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
            int _cursorIndexOfItemType = CursorUtil.getColumnIndexOrThrow(_cursor, "itemType");
            List<ClickVideoRecord> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // actTime and bookViewNo are read as long and the other numeric columns as int; a
                // NULL text column comes back from getString as null.
                ClickVideoRecord _item = new ClickVideoRecord(_cursor.getString(_cursorIndexOfOpenAppId),
                        _cursor.getInt(_cursorIndexOfUserId),
                        _cursor.getInt(_cursorIndexOfUserType),
                        _cursor.getString(_cursorIndexOfOldVerName),
                        _cursor.getLong(_cursorIndexOfActTime),
                        _cursor.getInt(_cursorIndexOfTargetCompanyId),
                        _cursor.getInt(_cursorIndexOfBookId),
                        _cursor.getLong(_cursorIndexOfBookViewNo),
                        _cursor.getInt(_cursorIndexOfPageNo),
                        _cursor.getInt(_cursorIndexOfMediaId),
                        _cursor.getInt(_cursorIndexOfItemType));
                // Set separately because the constructor has no id parameter.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cleanup happens after the list is built or on any exception during mapping.
            _cursor.close();
            _statement.release();
        }
    }
}
