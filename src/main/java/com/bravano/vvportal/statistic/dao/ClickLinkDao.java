/*
 * Stores, lists and clears rows of the click_link table through Room's low-level classes on the
 * RoomDatabase it is given. The constructor builds two reusable statements once: an
 * insert-or-replace adapter and a delete of the whole table. insert and deleteAll each run one of
 * them inside its own transaction. getAll reads the table with a pooled query, maps each cursor
 * row into a ClickLinkRecord and sets its id afterwards, since the constructor takes no id. Each
 * public method first checks that it is not running on the main thread, so callers need a
 * background thread.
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
 * 点击链接记录 Dao
 */
public final class ClickLinkDao implements ClickLinkDataSource {
    /**
     * Shared by all three methods; the adapter and the delete statement are bound to this same
     * database.
     */
    private final RoomDatabase database;
    private final EntityInsertionAdapter<ClickLinkRecord> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;

    public ClickLinkDao(RoomDatabase __db) {
        this.database = __db;
        // Binds the eleven placeholders in the order of the column list in createQuery: index 1 is
        // _id and index 11 is linkId, so a column change must be made in both places.
        this.insertionAdapter = new EntityInsertionAdapter<ClickLinkRecord>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, ClickLinkRecord value) {
                stmt.bindLong(1, value.id);
                // Nullable text goes through bindNull because Android's SQLite binding rejects a
                // null string in bindString.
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
                stmt.bindLong(11, value.linkId);
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) sends NULL instead of an id of 0, so a record whose id is still 0
                // is not stored under key 0. OR REPLACE overwrites an existing row with the same
                // non-zero _id instead of failing on the key.
                return "INSERT OR REPLACE INTO `click_link` (`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`targetCompanyId`,`bookId`,`bookViewNo`,`pageNo`,`linkId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM click_link";
            }
        };
    }

    @Override
    public void deleteAll() {
        // Throws when called on the main thread, unless the database allows main-thread queries,
        // before any statement is taken.
        this.database.assertNotMainThread();
        SupportSQLiteStatement _stmt = this.deleteStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Runs in finally so the shared compiled statement goes back for reuse even if the
            // delete throws. Without setTransactionSuccessful, endTransaction rolls the delete
            // back.
            this.deleteStatement.release(_stmt);
        }
    }

    @Override
    public void insert(ClickLinkRecord record) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            // The adapter takes and returns its own compiled statement; the row id it produces is
            // not handed back to the caller.
            this.insertionAdapter.insert(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<ClickLinkRecord> getAll() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM click_link", 0);
        this.database.assertNotMainThread();
        // false asks for the cursor not to be copied into memory first, and null means no
        // cancellation signal.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Each lookup throws IllegalArgumentException if the column is absent, so a renamed
            // column fails here instead of mapping wrong data.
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
            int _cursorIndexOfLinkId = CursorUtil.getColumnIndexOrThrow(_cursor, "linkId");
            // Sized to the row count. An empty table yields an empty list, not null, and rows come
            // in no set order because the query has no ORDER BY.
            List<ClickLinkRecord> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ClickLinkRecord _item = new ClickLinkRecord(_cursor.getString(_cursorIndexOfOpenAppId),
                        _cursor.getInt(_cursorIndexOfUserId),
                        _cursor.getInt(_cursorIndexOfUserType),
                        _cursor.getString(_cursorIndexOfOldVerName),
                        _cursor.getLong(_cursorIndexOfActTime),
                        _cursor.getInt(_cursorIndexOfTargetCompanyId),
                        _cursor.getInt(_cursorIndexOfBookId),
                        _cursor.getLong(_cursorIndexOfBookViewNo),
                        _cursor.getInt(_cursorIndexOfPageNo),
                        _cursor.getInt(_cursorIndexOfLinkId));
                // id is not a constructor argument, so it is assigned after construction; it is
                // read with getInt.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query returned to Room's pool even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }
}
