/*
 * Keeps the course_template_refresh_time table for CourseTemplateRefreshTimeDao on Room; each row
 * holds a bookId, a classroomId and a long time. The constructor prepares three reusable
 * statements: an INSERT OR REPLACE adapter and two DELETE statements, one for the whole table and
 * one filtered by bookId. Each write runs in its own transaction. findRefreshTime returns the
 * first row matching both ids, or null.
 */
package com.bravano.vvportal.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.course.CourseTemplateRefreshTime;

@SuppressWarnings("unchecked")
public final class CourseTemplateRefreshTimeDaoImpl implements CourseTemplateRefreshTimeDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<CourseTemplateRefreshTime> __insertionAdapterOfCourseTemplateRefreshTime;

    /**
     * Shared statements are compiled lazily and reused. acquire hands out the cached one when it
     * is free, and each caller must release it afterwards, as the finally blocks below do.
     */
    private final SharedSQLiteStatement __deleteAllStatement;

    private final SharedSQLiteStatement __deleteByBookIdStatement;

    public CourseTemplateRefreshTimeDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCourseTemplateRefreshTime = new EntityInsertionAdapter<CourseTemplateRefreshTime>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `course_template_refresh_time` (`bookId`,`classroomId`,`time`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CourseTemplateRefreshTime value) {
                stmt.bindLong(1, value.bookId);
                stmt.bindLong(2, value.classroomId);
                stmt.bindLong(3, value.time);
            }
        };
        this.__deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM course_template_refresh_time";
            }
        };
        this.__deleteByBookIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM course_template_refresh_time WHERE bookId = ?";
            }
        };
    }

    @Override
    public void insert(CourseTemplateRefreshTime time) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfCourseTemplateRefreshTime.insert(time);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction opens and released only after
        // endTransaction, so it is held for the whole transaction.
        final SupportSQLiteStatement _stmt = __deleteAllStatement.acquire();
        __db.beginTransaction();
        try {
            // The count of deleted rows is discarded. An empty table simply deletes zero rows.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public void deleteByBookId(int bookId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __deleteByBookIdStatement.acquire();
        _stmt.bindLong(1, bookId);
        __db.beginTransaction();
        try {
            // Deletes this book's rows for every classroomId. A bookId with no rows changes
            // nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __deleteByBookIdStatement.release(_stmt);
        }
    }

    @Override
    public CourseTemplateRefreshTime findRefreshTime(int bookId, int classroomId) {
        final String _sql = "SELECT * FROM course_template_refresh_time WHERE bookId = ? AND classroomId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, bookId);
        _statement.bindLong(2, classroomId);
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfClassroomId = CursorUtil.getColumnIndexOrThrow(_cursor, "classroomId");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final CourseTemplateRefreshTime _result;
            // Reads only the first matching row. No match returns null, so callers must handle a
            // missing refresh time.
            if(_cursor.moveToFirst()) {
                final int _tmpBookId;
                _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
                final int _tmpClassroomId;
                _tmpClassroomId = _cursor.getInt(_cursorIndexOfClassroomId);
                final long _tmpTime;
                _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                _result = new CourseTemplateRefreshTime(_tmpBookId,_tmpClassroomId,_tmpTime);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
