/*
 * Persists UserResourceItem objects as rows of course_expand_template for CourseExpandTemplateDao
 * on Room. The insert adapter maps the item's fields onto differently named columns by position.
 * queryByTemplateIds reads those columns back and passes them to the UserResourceItem constructor
 * in column order. insertAll writes a whole list in one transaction with INSERT OR REPLACE. The
 * query builds an IN clause sized to the id list and returns matching rows in no set order.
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

import com.bravano.vvportal.course.UserResourceItem;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class CourseExpandTemplateDaoImpl implements CourseExpandTemplateDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<UserResourceItem> __insertionAdapterOfUserResourceItem;

    public CourseExpandTemplateDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUserResourceItem = new EntityInsertionAdapter<UserResourceItem>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `course_expand_template` (`courseId`,`templateId`,`templateName`,`templateOrder`,`templateDisplay`,`templateType`,`templateContent`,`url`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, UserResourceItem value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.type);
                // title, url and url2 are the only nullable fields and bind NULL when null,
                // because bindString rejects null.
                if (value.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.title);
                }
                stmt.bindLong(4, value.order);
                stmt.bindLong(5, value.size);
                stmt.bindLong(6, value.state);
                if (value.url == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.url);
                }
                if (value.url2 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.url2);
                }
            }
        };
    }

    @Override
    public void insertAll(List<UserResourceItem> templates) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the statement once per item in list order. A failure leaves
            // setTransactionSuccessful unreached, so endTransaction rolls back the whole list.
            __insertionAdapterOfUserResourceItem.insert(templates);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<UserResourceItem> queryByTemplateIds(List<Integer> templateIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM course_expand_template WHERE templateId in (");
        final int _inputSize = templateIds.size();
        // For templateIds [2, 5, 7] the SQL ends "templateId in (?,?,?)", and the loop below binds
        // 2, 5 and 7 at indexes 1 to 3. An empty list gives "in ()", which matches nothing.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Integer _item : templateIds) {
            // A null element still uses up its index, so later ids stay aligned. NULL never
            // compares equal, so it adds no rows.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each column index is resolved by name once. A missing column throws rather than
            // returning mismatched data.
            final int _cursorIndexOfCourseId = CursorUtil.getColumnIndexOrThrow(_cursor, "courseId");
            final int _cursorIndexOfTemplateId = CursorUtil.getColumnIndexOrThrow(_cursor, "templateId");
            final int _cursorIndexOfTemplateName = CursorUtil.getColumnIndexOrThrow(_cursor, "templateName");
            final int _cursorIndexOfTemplateOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "templateOrder");
            final int _cursorIndexOfTemplateDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "templateDisplay");
            final int _cursorIndexOfTemplateType = CursorUtil.getColumnIndexOrThrow(_cursor, "templateType");
            final int _cursorIndexOfTemplateContent = CursorUtil.getColumnIndexOrThrow(_cursor, "templateContent");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final List<UserResourceItem> _result = new ArrayList<UserResourceItem>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final UserResourceItem _item_1;
                final int _tmpCourseId;
                _tmpCourseId = _cursor.getInt(_cursorIndexOfCourseId);
                final int _tmpTemplateId;
                _tmpTemplateId = _cursor.getInt(_cursorIndexOfTemplateId);
                final String _tmpTemplateName;
                _tmpTemplateName = _cursor.getString(_cursorIndexOfTemplateName);
                final int _tmpTemplateOrder;
                _tmpTemplateOrder = _cursor.getInt(_cursorIndexOfTemplateOrder);
                final int _tmpTemplateDisplay;
                _tmpTemplateDisplay = _cursor.getInt(_cursorIndexOfTemplateDisplay);
                final int _tmpTemplateType;
                _tmpTemplateType = _cursor.getInt(_cursorIndexOfTemplateType);
                final String _tmpTemplateContent;
                _tmpTemplateContent = _cursor.getString(_cursorIndexOfTemplateContent);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                // The eight values are handed over in table column order, courseId first and url
                // last. For an item to round-trip unchanged, the constructor's parameter order
                // must mirror the field-to-column binding above.
                _item_1 = new UserResourceItem(_tmpCourseId,_tmpTemplateId,_tmpTemplateName,_tmpTemplateOrder,_tmpTemplateDisplay,_tmpTemplateType,_tmpTemplateContent,_tmpUrl);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            // Runs even when mapping throws, so the cursor is closed and the query returned to the
            // pool.
            _cursor.close();
            _statement.release();
        }
    }
}
