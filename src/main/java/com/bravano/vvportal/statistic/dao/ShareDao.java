/*
 * Inserts, lists and clears rows of the share table through Room's statement classes on the given
 * RoomDatabase. The constructor builds an insert-or-replace adapter and a table-wide delete once,
 * and insert and deleteAll each run one of them in a transaction. getAll reads all rows with a
 * pooled SELECT, maps them into ShareRecord objects and fills in id afterwards. Every method
 * checks that it is not on the main thread.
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
 * Implements ShareDataSource; rows carry shareId, tt and bot after pageNo.
 */
public final class ShareDao implements ShareDataSource {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<ShareRecord> insertionAdapter;
    private final SharedSQLiteStatement deleteStatement;

    public ShareDao(RoomDatabase __db) {
        this.database = __db;
        this.insertionAdapter = new EntityInsertionAdapter<ShareRecord>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, ShareRecord value) {
                // The id feeds nullif(?, 0), so a record still holding 0 is written with a NULL
                // key.
                stmt.bindLong(1, value.id);
                // openAppId and oldVerName may be null and are bound with bindNull, since
                // bindString does not take null.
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
                // shareId, tt and bot fill placeholders 11 to 13. tt comes before bot here,
                // matching this table's column list.
                stmt.bindLong(11, value.shareId);
                stmt.bindLong(12, value.tt);
                stmt.bindLong(13, value.bot);
            }

            @Override
            public String createQuery() {
                // Thirteen columns and thirteen placeholders. An existing row with the same
                // non-zero _id is replaced instead of causing a constraint error.
                return "INSERT OR REPLACE INTO `share` (`_id`,`openAppId`,`userId`,`userType`,`oldVerName`,`actTime`,`targetCompanyId`,`bookId`,`bookViewNo`,`pageNo`,`shareId`,`tt`,`bot`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM share";
            }
        };
    }

    @Override
    public void deleteAll() {
        // Throws on the main thread before taking the shared delete statement.
        this.database.assertNotMainThread();
        SupportSQLiteStatement _stmt = this.deleteStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Releases the statement even if the delete failed; a missing setTransactionSuccessful
            // makes endTransaction roll back.
            this.deleteStatement.release(_stmt);
        }
    }

    @Override
    public void insert(ShareRecord record) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            // Each call is its own transaction, so bulk inserts commit once per record.
            this.insertionAdapter.insert(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<ShareRecord> getAll() {
        // Zero bind arguments; released back to Room's pool in the finally block.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM share", 0);
        this.database.assertNotMainThread();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Positions are looked up once, and each lookup throws IllegalArgumentException if the
            // column is absent.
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
            int _cursorIndexOfShareId = CursorUtil.getColumnIndexOrThrow(_cursor, "shareId");
            int _cursorIndexOfTt = CursorUtil.getColumnIndexOrThrow(_cursor, "tt");
            int _cursorIndexOfBot = CursorUtil.getColumnIndexOrThrow(_cursor, "bot");
            // Sized to the row count; no rows give an empty list, in unspecified order since there
            // is no ORDER BY.
            List<ShareRecord> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Arguments follow the constructor in column order, with actTime and bookViewNo
                // read as long, the other numbers as int and tt before bot.
                ShareRecord _item =
                        new ShareRecord(_cursor.getString(_cursorIndexOfOpenAppId), _cursor.getInt(_cursorIndexOfUserId), _cursor.getInt(_cursorIndexOfUserType), _cursor.getString(_cursorIndexOfOldVerName), _cursor.getLong(_cursorIndexOfActTime), _cursor.getInt(_cursorIndexOfTargetCompanyId), _cursor.getInt(_cursorIndexOfBookId), _cursor.getLong(_cursorIndexOfBookViewNo), _cursor.getInt(_cursorIndexOfPageNo), _cursor.getInt(_cursorIndexOfShareId), _cursor.getInt(_cursorIndexOfTt), _cursor.getInt(_cursorIndexOfBot));
                // Assigned after construction because the constructor takes no id.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on both the normal and the exception path, so the cursor and the pooled query
            // are always released.
            _cursor.close();
            _statement.release();
        }
    }
}
