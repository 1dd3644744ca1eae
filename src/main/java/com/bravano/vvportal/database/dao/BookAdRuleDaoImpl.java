/*
 * Reads and writes skip rules in the book_ad_rule table for BookAdRuleDao on Room; each row pairs
 * bookId and bookCId with an int skipStatus. insert writes one rule through a reusable INSERT OR
 * REPLACE adapter inside its own transaction, so a rule that collides with a stored key replaces
 * it. findRule looks a rule up by both ids and returns at most one object.
 */
package com.bravano.vvportal.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.database.entity.BookAdRule;

public final class BookAdRuleDaoImpl implements BookAdRuleDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<BookAdRule> __insertionAdapterOfBookAdRule;

    public BookAdRuleDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBookAdRule = new EntityInsertionAdapter<BookAdRule>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `book_ad_rule` (`skipStatus`,`bookId`,`bookCId`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookAdRule value) {
                stmt.bindLong(1, value.getSkipStatus());
                stmt.bindLong(2, value.getBookId());
                stmt.bindLong(3, value.getBookCId());
            }
        };
    }

    @Override
    public BookAdRule findRule(int bookId, int bookCId) {
        final String _sql = "SELECT * FROM book_ad_rule WHERE bookId=? AND bookCId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, bookId);
        _statement.bindLong(2, bookCId);
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfSkipStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "skipStatus");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfBookCId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCId");
            final BookAdRule _result;
            // Only the first matching row is read; with no ORDER BY, which row that is among
            // several matches is not defined. No match returns null, so callers must null-check.
            if(_cursor.moveToFirst()) {
                final int _tmpSkipStatus;
                _tmpSkipStatus = _cursor.getInt(_cursorIndexOfSkipStatus);
                final int _tmpBookId;
                _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
                final int _tmpBookCId;
                _tmpBookCId = _cursor.getInt(_cursorIndexOfBookCId);
                _result = new BookAdRule(_tmpSkipStatus,_tmpBookId,_tmpBookCId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // The pooled query goes back to the pool only after the cursor closes, and must not be
            // touched after this line.
            _statement.release();
        }
    }

    @Override
    public void insert(BookAdRule bookAdRule) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // A failure here skips setTransactionSuccessful, so endTransaction rolls the single
            // insert back.
            __insertionAdapterOfBookAdRule.insert(bookAdRule);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
