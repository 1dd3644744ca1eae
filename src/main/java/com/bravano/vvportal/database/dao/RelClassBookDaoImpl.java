/*
 * Reads, bulk-inserts and bulk-deletes rows of rel_class_book through Room, each row linking a
 * classroom to a book and a bookCompanyId. Inserts run through an adapter built once in the
 * constructor. The delete compiles fresh SQL on each call because its placeholder count follows
 * the id list. Each write runs in its own transaction on the shared database, and every method
 * first checks that no suspending transaction is active.
 */
package com.bravano.vvportal.database.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.entity.ClassBookRel;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the rel_class_book table: the books of each classroom.
 */
public final class RelClassBookDaoImpl implements RelClassBookDao {
    private final androidx.room.RoomDatabase db;

    private final androidx.room.EntityInsertionAdapter<ClassBookRel> __insertionAdapterOfClassBookRel;

    public RelClassBookDaoImpl(androidx.room.RoomDatabase __db) {
        this.db = __db;
        this.__insertionAdapterOfClassBookRel = new androidx.room.EntityInsertionAdapter<ClassBookRel>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR IGNORE skips, without error, any row that breaks a uniqueness
                // constraint, so existing rows are kept; nullif turns an id of 0 into NULL.
                return "INSERT OR IGNORE INTO `rel_class_book` (`_id`,`classroomId`,`bookId`,`bookCompanyId`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ClassBookRel value) {
                statement.bindLong(1, value.id);
                statement.bindLong(2, value.classroomId);
                statement.bindLong(3, value.bookId);
                statement.bindLong(4, value.bookCompanyId);
            }
        };
    }

    @Override
    public List<ClassBookRel> findByClassroomId(int classroomId) {
        final String _sql = "SELECT * FROM rel_class_book WHERE classroomId  = ?";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, classroomId);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop, so the SELECT * column
            // order does not matter; a missing column throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfClassroomId = CursorUtil.getColumnIndexOrThrow(_cursor, "classroomId");
            final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
            final int _cursorIndexOfBookCompanyId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookCompanyId");
            final List<ClassBookRel> _result = new ArrayList<ClassBookRel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ClassBookRel _item;
                final int _tmpClassroomId;
                _tmpClassroomId = _cursor.getInt(_cursorIndexOfClassroomId);
                final int _tmpBookId;
                _tmpBookId = _cursor.getInt(_cursorIndexOfBookId);
                final int _tmpBookCompanyId;
                _tmpBookCompanyId = _cursor.getInt(_cursorIndexOfBookCompanyId);
                // The constructor takes only the three link fields; the row id is set afterwards
                // from the _id column.
                _item = new ClassBookRel(_tmpClassroomId,_tmpBookId,_tmpBookCompanyId);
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
    public void insertAll(List<ClassBookRel> rels) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // The whole list is written inside one transaction, so a failure part way through
            // leaves none of it applied.
            __insertionAdapterOfClassBookRel.insert(rels);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteByClassroomIds(List<Integer> ids) {
        db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM rel_class_book WHERE classroomId in (");
        // One placeholder is added per id: for example, ids [4, 7, null] give "classroomId in
        // (?,?,?)".
        androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, ids.size());
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The statement is compiled on each call rather than shared, since its text changes with
        // the list size.
        final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
        int _argIndex = 1;
        for (Integer _item : ids) {
            // A null id is bound as SQL NULL, which matches no row under IN, so in the example
            // only classrooms 4 and 7 are deleted.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex ++;
        }
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
