/*
 * Room implementation of the user class-book link store over rel_user_class_book, where each row
 * maps a userId, bookId and bookCompanyId triple to a classroomId. The constructor prepares one
 * insert adapter and two shared delete statements, and later calls reuse them. Lookups and deletes
 * filter on the same three columns or on userId alone. Every write opens its own transaction and
 * first asserts that no suspending transaction is open.
 */
package com.bravano.vvportal.database.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.entity.UserClassBookRel;

public final class UserClassBookRelDaoImpl implements UserClassBookRelDao {
    private final androidx.room.RoomDatabase db;

    private final androidx.room.EntityInsertionAdapter<UserClassBookRel> __insertionAdapterOfUserClassBookRel;

    /**
     * Shared compiled delete for one exact key; acquire and release bracket each use so that all
     * calls reuse one statement.
     */
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteByKey;

    private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

    public UserClassBookRelDaoImpl(androidx.room.RoomDatabase __db) {
        this.db = __db;
        this.__insertionAdapterOfUserClassBookRel = new androidx.room.EntityInsertionAdapter<UserClassBookRel>(__db) {
            @Override
            public String createQuery() {
                // There is no _id column here, so all four values are bound as given; INSERT OR
                // REPLACE overwrites any row the new one conflicts with on a unique constraint.
                return "INSERT OR REPLACE INTO `rel_user_class_book` (`userId`,`bookId`,`bookCompanyId`,`classroomId`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserClassBookRel value) {
                statement.bindLong(1, value.userId);
                statement.bindLong(2, value.bookId);
                statement.bindLong(3, value.bookCompanyId);
                statement.bindLong(4, value.classroomId);
            }
        };
        this.__preparedStmtOfDeleteByKey = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM rel_user_class_book WHERE userId = ? AND bookId = ? AND bookCompanyId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteByUserId = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM rel_user_class_book WHERE userId = ?";
                return _query;
            }
        };
    }

    @Override
    public UserClassBookRel findByKey(int userId, int bookId, int bookCompanyId) {
        final String _sql = "SELECT * FROM rel_user_class_book WHERE userId = ? AND bookId = ? AND bookCompanyId = ?";
        // Three arguments are declared to match the three placeholders, bound in the order userId,
        // bookId, bookCompanyId.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, bookId);
        _argIndex = 3;
        _statement.bindLong(_argIndex, bookCompanyId);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfBookCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCompanyId");
            final int _cursorIndexOfClassroomId = CursorUtil.getColumnIndexOrThrow(_cursor, "classroomId");
            final UserClassBookRel _result;
            // Only the first matching row is read; with no match the result is null, so callers
            // must handle a missing link.
            if(_cursor.moveToFirst()) {
                final int _tmpUserId;
                _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                final int _tmpBookId;
                _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
                final int _tmpBookCompanyId;
                _tmpBookCompanyId = _cursor.getInt(_cursorIndexOfBookCompanyId);
                final int _tmpClassroomId;
                _tmpClassroomId = _cursor.getInt(_cursorIndexOfClassroomId);
                // Constructor arguments run userId, bookId, bookCompanyId, classroomId, matching
                // the indices read above.
                _result = new UserClassBookRel(_tmpUserId,_tmpBookId,_tmpBookCompanyId,_tmpClassroomId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            // Releasing returns the pooled query object whether or not the read succeeded.
            _statement.release();
        }
    }

    @Override
    public void insert(UserClassBookRel rel) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // Even a single-row insert runs in a transaction, so a throw from the adapter ends it
            // without setTransactionSuccessful and nothing is kept.
            __insertionAdapterOfUserClassBookRel.insert(rel);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteByKey(int userId, int bookId, int bookCompanyId) {
        db.assertNotSuspendingTransaction();
        // The arguments are bound before the transaction opens, and the statement is released in
        // finally even if the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKey.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, bookId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, bookCompanyId);
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            __preparedStmtOfDeleteByKey.release(_stmt);
        }
    }

    @Override
    public void deleteByUserId(int userId) {
        db.assertNotSuspendingTransaction();
        // Removes every link of the user, whatever the book or company, in one statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            __preparedStmtOfDeleteByUserId.release(_stmt);
        }
    }
}
