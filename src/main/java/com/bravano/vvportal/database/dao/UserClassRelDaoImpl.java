/*
 * Stores which classrooms a user belongs to in rel_user_class through Room, one row per userId and
 * classroomId pair. The constructor builds the insert adapter and the shared delete-by-user
 * statement once, and the three methods reuse them on the same database. Reads return every row
 * for a user, and each write runs inside its own transaction.
 */
package com.bravano.vvportal.database.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.entity.UserClassRel;

import java.util.ArrayList;
import java.util.List;

public final class UserClassRelDaoImpl implements UserClassRelDao {
    private final androidx.room.RoomDatabase db;

    private final androidx.room.EntityInsertionAdapter<UserClassRel> __insertionAdapterOfUserClassRel;

    private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

    public UserClassRelDaoImpl(androidx.room.RoomDatabase __db) {
        this.db = __db;
        this.__insertionAdapterOfUserClassRel = new androidx.room.EntityInsertionAdapter<UserClassRel>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR IGNORE leaves an existing conflicting row untouched and silently drops
                // the new one; nullif stores an id of 0 as NULL.
                return "INSERT OR IGNORE INTO `rel_user_class` (`_id`,`userId`,`classroomId`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserClassRel value) {
                statement.bindLong(1, value.id);
                statement.bindLong(2, value.userId);
                statement.bindLong(3, value.classroomId);
            }
        };
        this.__preparedStmtOfDeleteByUserId = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM rel_user_class WHERE userId = ?";
                return _query;
            }
        };
    }

    @Override
    public List<UserClassRel> findByUserId(int userId) {
        final String _sql = "SELECT * FROM rel_user_class WHERE userId = ?";
        // The pooled query holds one argument and goes back to the pool in finally.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, userId);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Indices are resolved by column name once, so reading does not depend on the column
            // order of SELECT *; an absent column throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfClassroomId = CursorUtil.getColumnIndexOrThrow(_cursor, "classroomId");
            // Capacity is sized from the row count; an unknown user yields an empty list, not
            // null.
            final List<UserClassRel> _result = new ArrayList<UserClassRel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final UserClassRel _item;
                final int _tmpUserId;
                _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
                final int _tmpClassroomId;
                _tmpClassroomId = _cursor.getInt(_cursorIndexOfClassroomId);
                // The id is not a constructor argument, so it is copied from _id after the object
                // is built.
                _item = new UserClassRel(_tmpUserId,_tmpClassroomId);
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.id = _tmpId;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(List<UserClassRel> rels) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // One transaction covers the whole list, so either all non-ignored rows land or, on a
            // throw, none do.
            __insertionAdapterOfUserClassRel.insert(rels);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteByUserId(int userId) {
        db.assertNotSuspendingTransaction();
        // The shared statement is acquired, bound to userId and released in finally after the
        // transaction ends, so the next call can reuse it.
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
