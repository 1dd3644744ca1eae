/*
 * Implements the template-link contract with Room against the rel_course_expand_template table,
 * where each row pairs a book and classroom with one template id. The constructor builds a
 * reusable insert adapter and a shared delete statement once. Each method first checks that no
 * suspending transaction is open, then runs its SQL on the same database. Each write has its own
 * transaction, so a failing insert list leaves none of its rows behind.
 */
package com.bravano.vvportal.database.dao;

import android.database.Cursor;

import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.course.CourseTemplateRel;

import java.util.ArrayList;
import java.util.List;

public final class CourseTemplateRelDaoImpl implements CourseTemplateRelDao {
    private final androidx.room.RoomDatabase db;

    private final androidx.room.EntityInsertionAdapter<CourseTemplateRel> __insertionAdapterOfCourseTemplateRel;

    private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteByBookAndClassroom;

    public CourseTemplateRelDaoImpl(androidx.room.RoomDatabase __db) {
        this.db = __db;
        this.__insertionAdapterOfCourseTemplateRel = new androidx.room.EntityInsertionAdapter<CourseTemplateRel>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE drops any row that breaks a uniqueness constraint and writes
                // the new one in its place; nullif sends an id of 0 to the table as NULL instead
                // of 0.
                return "INSERT OR REPLACE INTO `rel_course_expand_template` (`_id`,`bookId`,`classroomId`,`templateId`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CourseTemplateRel value) {
                // Bind positions follow the column order in the query above: id, bookId,
                // classroomId, templateId.
                statement.bindLong(1, value.id);
                statement.bindLong(2, value.bookId);
                statement.bindLong(3, value.classroomId);
                statement.bindLong(4, value.templateId);
            }
        };
        this.__preparedStmtOfDeleteByBookAndClassroom = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM rel_course_expand_template WHERE bookId = ? AND classroomId = ?";
                return _query;
            }
        };
    }

    @Override
    public List<Integer> findTemplateIds(int bookId, int classroomId) {
        final String _sql = "SELECT templateId FROM rel_course_expand_template WHERE bookId = ? AND classroomId = ?";
        // The query object comes from Room's pool and must be released in the finally block, or it
        // is not returned for reuse.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, bookId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, classroomId);
        db.assertNotSuspendingTransaction();
        // false keeps the live cursor instead of an in-memory copy, and null means no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Integer _item;
                // A NULL templateId comes back as a null list element rather than 0, so callers
                // may see nulls in the list.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getInt(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insert(List<CourseTemplateRel> rels) {
        // All rows in the list go in one transaction; if any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the whole batch back.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            __insertionAdapterOfCourseTemplateRel.insert(rels);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteByBookAndClassroom(int bookId, int classroomId) {
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByBookAndClassroom.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, bookId);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, classroomId);
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // The shared statement is handed back only after the transaction ends, so the next
            // delete call can reuse it.
            __preparedStmtOfDeleteByBookAndClassroom.release(_stmt);
        }
    }
}
