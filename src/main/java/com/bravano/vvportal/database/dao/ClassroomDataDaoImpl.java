/*
 * Stores and reads the classroom_data table for ClassroomDataDao on Room; each row is one group
 * with names, period fields, a user count, a teacher name and a join time. insertAll writes a list
 * through a reusable INSERT OR REPLACE adapter in one transaction. queryByGroupIds builds an IN
 * clause sized to the id list at call time and binds each id. It maps the cursor back into
 * ClassroomData objects, newest joinTime first. Adding a column means changing createQuery, bind
 * and the read loop together.
 */
package com.bravano.vvportal.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.model.ClassroomData;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ClassroomDataDaoImpl implements ClassroomDataDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<ClassroomData> __insertionAdapterOfClassroomData;

    public ClassroomDataDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfClassroomData = new EntityInsertionAdapter<ClassroomData>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `classroom_data` (`groupId`,`groupName`,`groupComment`,`groupPeriodStatus`,`groupPeriodDay`,`groupPeriodStart`,`groupPeriodEnd`,`gradeUserCnt`,`teacherName`,`joinTime`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ClassroomData value) {
                stmt.bindLong(1, value.groupId);
                if (value.groupName == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.groupName);
                }
                if (value.groupComment == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.groupComment);
                }
                stmt.bindLong(4, value.groupPeriodStatus);
                stmt.bindLong(5, value.groupPeriodDay);
                stmt.bindLong(6, value.groupPeriodStart);
                stmt.bindLong(7, value.groupPeriodEnd);
                stmt.bindLong(8, value.gradeUserCnt);
                if (value.teacherName == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.teacherName);
                }
                stmt.bindLong(10, value.joinTime);
            }
        };
    }

    @Override
    public void insertAll(List<ClassroomData> classroomDataList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All rows share one transaction, so a failure on any element also rolls back the
            // earlier ones. A duplicate key later in the list replaces the earlier row.
            __insertionAdapterOfClassroomData.insert(classroomDataList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<ClassroomData> queryByGroupIds(List<Integer> groupIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM classroom_data WHERE groupId in (");
        final int _inputSize = groupIds.size();
        // For groupIds [4, 9] this yields "groupId in (?,?) ORDER BY joinTime DESC", with 4 bound
        // at index 1 and 9 at index 2. An empty list yields "in ()", which SQLite evaluates as
        // false, so nothing is returned. Each id costs one bound parameter, so a very long list
        // can exceed SQLite's limit on host parameters.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        // Sorts newest joinTime first. Rows with equal joinTime have no defined relative order.
        _stringBuilder.append(") ORDER BY joinTime DESC");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Bind indexes start at 1 and advance once per element, nulls included, so positions line
        // up with the placeholders. A null id binds NULL and matches no row.
        for (Integer _item : groupIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        // The cursor is read directly rather than copied. The finally block closes it before
        // releasing the pooled query.
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name once, so the loop does not depend on the table's
            // physical column order. A missing column throws IllegalArgumentException.
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
            final int _cursorIndexOfGroupComment = CursorUtil.getColumnIndexOrThrow(_cursor, "groupComment");
            final int _cursorIndexOfGroupPeriodStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "groupPeriodStatus");
            final int _cursorIndexOfGroupPeriodDay = CursorUtil.getColumnIndexOrThrow(_cursor, "groupPeriodDay");
            final int _cursorIndexOfGroupPeriodStart = CursorUtil.getColumnIndexOrThrow(_cursor, "groupPeriodStart");
            final int _cursorIndexOfGroupPeriodEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "groupPeriodEnd");
            final int _cursorIndexOfGradeUserCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "gradeUserCnt");
            final int _cursorIndexOfTeacherName = CursorUtil.getColumnIndexOrThrow(_cursor, "teacherName");
            final int _cursorIndexOfJoinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "joinTime");
            final List<ClassroomData> _result = new ArrayList<ClassroomData>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ClassroomData _item_1;
                final int _tmpGroupId;
                _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
                final String _tmpGroupName;
                _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
                final String _tmpGroupComment;
                _tmpGroupComment = _cursor.getString(_cursorIndexOfGroupComment);
                final int _tmpGroupPeriodStatus;
                _tmpGroupPeriodStatus = _cursor.getInt(_cursorIndexOfGroupPeriodStatus);
                final int _tmpGroupPeriodDay;
                _tmpGroupPeriodDay = _cursor.getInt(_cursorIndexOfGroupPeriodDay);
                final long _tmpGroupPeriodStart;
                // Period start, period end and joinTime are read as long, the width they were
                // bound with on insert.
                _tmpGroupPeriodStart = _cursor.getLong(_cursorIndexOfGroupPeriodStart);
                final long _tmpGroupPeriodEnd;
                _tmpGroupPeriodEnd = _cursor.getLong(_cursorIndexOfGroupPeriodEnd);
                final int _tmpGradeUserCnt;
                _tmpGradeUserCnt = _cursor.getInt(_cursorIndexOfGradeUserCnt);
                final String _tmpTeacherName;
                _tmpTeacherName = _cursor.getString(_cursorIndexOfTeacherName);
                final long _tmpJoinTime;
                _tmpJoinTime = _cursor.getLong(_cursorIndexOfJoinTime);
                // Arguments are passed by position, so this order must match the ClassroomData
                // constructor's parameter order. Swapping two arguments of the same type would
                // still compile but mislabel the data.
                _item_1 = new ClassroomData(_tmpGroupId,_tmpGroupName,_tmpGroupComment,_tmpGroupPeriodStatus,_tmpGroupPeriodDay,_tmpGroupPeriodStart,_tmpGroupPeriodEnd,_tmpGradeUserCnt,_tmpTeacherName,_tmpJoinTime);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
