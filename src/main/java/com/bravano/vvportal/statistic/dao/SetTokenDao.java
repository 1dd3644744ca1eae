/*
 * Writes, reads and clears rows of the set_token table: the common openAppId, userId, userType,
 * oldVerName and actTime columns plus ntk. The constructor compiles an insert-or-replace adapter
 * and a full delete once for the supplied RoomDatabase. insert and deleteAll run those inside
 * their own transactions, and getAll converts every row into a SetTokenRecord. All three methods
 * assert that they are off the main thread.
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
 * Implements SetTokenDataSource on top of Room's statement helpers.
 */
public final class SetTokenDao implements SetTokenDataSource {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<SetTokenRecord> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;

    public SetTokenDao(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<SetTokenRecord>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, SetTokenRecord value) {
                // nullif(?, 0) in the query stores NULL for an id of 0, so a fresh record does not
                // land on key 0.
                stmt.bindLong(1, value.id);
                // Null strings cannot go through bindString, so a missing openAppId or oldVerName
                // is bound as NULL.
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
                // ntk goes into placeholder 7, the last column in the INSERT.
                stmt.bindLong(7, value.ntk);
            }

            @Override
            public String createQuery() {
                // Seven columns and seven placeholders. OR REPLACE replaces a row that already
                // holds the same non-zero _id.
                return "INSERT OR REPLACE INTO `set_token` (`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`ntk`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM set_token";
            }
        };
    }

    @Override
    public void deleteAll() {
        // Thread check first, then the shared statement is acquired and released in finally.
        this.database.assertNotMainThread();
        SupportSQLiteStatement _stmt = this.deleteStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteStatement.release(_stmt);
        }
    }

    @Override
    public void insert(SetTokenRecord record) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            // Committed only if this returns normally; otherwise endTransaction rolls back.
            this.insertionAdapter.insert(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<SetTokenRecord> getAll() {
        // Pooled query with no bind arguments, returned to the pool in the finally block.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM set_token", 0);
        this.database.assertNotMainThread();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfOpenAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "openAppId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
            int _cursorIndexOfOldVerName = CursorUtil.getColumnIndexOrThrow(_cursor, "oldVerName");
            int _cursorIndexOfActTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actTime");
            // Throws if the column is missing, before any row is read.
            int _cursorIndexOfNtk = CursorUtil.getColumnIndexOrThrow(_cursor, "ntk");
            List<SetTokenRecord> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Arguments follow SetTokenRecord's constructor, where userType comes after
                // actTime rather than in column order; keep this order if either side changes.
                SetTokenRecord
                        _item = new SetTokenRecord(_cursor.getString(_cursorIndexOfOpenAppId),
                        _cursor.getInt(_cursorIndexOfUserId),
                        _cursor.getString(_cursorIndexOfOldVerName),
                        _cursor.getLong(_cursorIndexOfActTime),
                        _cursor.getInt(_cursorIndexOfUserType),
                        _cursor.getInt(_cursorIndexOfNtk));
                // id is read with getInt and assigned after construction.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released on both success and failure.
            _cursor.close();
            _statement.release();
        }
    }
}
