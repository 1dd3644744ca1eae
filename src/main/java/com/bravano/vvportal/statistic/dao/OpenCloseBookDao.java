/*
 * Saves, loads and deletes rows of the open_close_book table, the widest record here at fifteen
 * columns. The constructor compiles an insert-or-replace adapter and a full-table delete once
 * against the given RoomDatabase. insert and deleteAll each run one statement inside a transaction
 * that commits only on normal return. getAll reads every row through a pooled query and builds
 * OpenCloseBookRecord objects, setting id afterwards. Each method checks that it is off the main
 * thread.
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
 * 开关书记录 Dao
 */
public final class OpenCloseBookDao implements OpenCloseBookDataSource {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<OpenCloseBookRecord> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;

    public OpenCloseBookDao(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<OpenCloseBookRecord>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, OpenCloseBookRecord value) {
                // Placeholder 1 passes through nullif(?, 0), so an id of 0 is stored as NULL
                // instead of the key 0.
                stmt.bindLong(1, value.id);
                // bindString would reject a null, so openAppId and oldVerName are bound with
                // bindNull when absent.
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
                // actionPageNo comes before bookViewNo both here and in the column list; swapping
                // indices 9 and 10 would store each value in the other column.
                stmt.bindLong(9, value.actionPageNo);
                stmt.bindLong(10, value.bookViewNo);
                stmt.bindLong(11, value.isPurchase);
                stmt.bindLong(12, value.openOrClose);
                // bot, tt and tct fill placeholders 13 to 15, in the same order as the last three
                // columns of the INSERT.
                stmt.bindLong(13, value.bot);
                stmt.bindLong(14, value.tt);
                stmt.bindLong(15, value.tct);
            }

            @Override
            public String createQuery() {
                // Fifteen columns and fifteen placeholders. With OR REPLACE, an existing row with
                // the same non-zero _id is overwritten rather than rejected.
                return "INSERT OR REPLACE INTO `open_close_book` (`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`targetCompanyId`,`bookId`,`actionPageNo`,`bookViewNo`,`isPurchase`,`openOrClose`,`bot`,`tt`,`tct`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM open_close_book";
            }
        };
    }

    @Override
    public void deleteAll() {
        // Throws on the main thread before the shared delete statement is taken.
        this.database.assertNotMainThread();
        SupportSQLiteStatement _stmt = this.deleteStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            // Ending without setTransactionSuccessful rolls back, and the statement is still
            // released for reuse.
            this.database.endTransaction();
            this.deleteStatement.release(_stmt);
        }
    }

    @Override
    public void insert(OpenCloseBookRecord record) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            // The adapter uses its own compiled statement per call; the new row id is not returned
            // to the caller.
            this.insertionAdapter.insert(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<OpenCloseBookRecord> getAll() {
        // Zero bind arguments; the pooled query object is handed back in the finally block.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM open_close_book", 0);
        this.database.assertNotMainThread();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Indexes are resolved once before the loop; any missing column throws
            // IllegalArgumentException here.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfOpenAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "openAppId");
            int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            int _cursorIndexOfUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "userType");
            int _cursorIndexOfOldVerName = CursorUtil.getColumnIndexOrThrow(_cursor, "oldVerName");
            int _cursorIndexOfActTime = CursorUtil.getColumnIndexOrThrow(_cursor, "actTime");
            int _cursorIndexOfTargetCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetCompanyId");
            int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            int _cursorIndexOfActionPageNo = CursorUtil.getColumnIndexOrThrow(_cursor, "actionPageNo");
            int _cursorIndexOfBookViewNo = CursorUtil.getColumnIndexOrThrow(_cursor, "bookViewNo");
            int _cursorIndexOfIsPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "isPurchase");
            int _cursorIndexOfOpenOrClose = CursorUtil.getColumnIndexOrThrow(_cursor, "openOrClose");
            int _cursorIndexOfBot = CursorUtil.getColumnIndexOrThrow(_cursor, "bot");
            int _cursorIndexOfTt = CursorUtil.getColumnIndexOrThrow(_cursor, "tt");
            int _cursorIndexOfTct = CursorUtil.getColumnIndexOrThrow(_cursor, "tct");
            // Presized to the cursor's row count, so an empty table returns an empty list.
            List<OpenCloseBookRecord> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Arguments follow the record constructor: actionPageNo is read as int and
                // bookViewNo as long, and bot, tt and tct come last, matching the column order.
                OpenCloseBookRecord
                        _item = new OpenCloseBookRecord(_cursor.getString(_cursorIndexOfOpenAppId),
                        _cursor.getInt(_cursorIndexOfUserId),
                        _cursor.getInt(_cursorIndexOfUserType),
                        _cursor.getString(_cursorIndexOfOldVerName),
                        _cursor.getLong(_cursorIndexOfActTime),
                        _cursor.getInt(_cursorIndexOfTargetCompanyId),
                        _cursor.getInt(_cursorIndexOfBookId),
                        _cursor.getInt(_cursorIndexOfActionPageNo),
                        _cursor.getLong(_cursorIndexOfBookViewNo),
                        _cursor.getInt(_cursorIndexOfIsPurchase),
                        _cursor.getInt(_cursorIndexOfOpenOrClose),
                        _cursor.getInt(_cursorIndexOfBot),
                        _cursor.getInt(_cursorIndexOfTt),
                        _cursor.getInt(_cursorIndexOfTct));
                // The key is not a constructor argument, so it is assigned after construction as
                // an int.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs whether mapping succeeds or throws, so neither the cursor nor the pooled query
            // is left open.
            _cursor.close();
            _statement.release();
        }
    }
}
