/*
 * Stores and reads rows of the book_ad table, each holding an int id, a nullable url and a long
 * duration, for BookAdDao on a Room database. The constructor builds one insertion adapter whose
 * SQL and bind method are reused for every row, and insertAll drives it inside a single
 * transaction. queryByIds builds its SELECT at call time because the number of placeholders
 * depends on the list size. It then binds each id and maps each cursor row back into a BookAd.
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

import com.bravano.vvportal.database.entity.BookAd;

import java.util.ArrayList;
import java.util.List;

public final class BookAdDaoImpl implements BookAdDao {
    private final RoomDatabase __db;

    /**
     * Reusable INSERT OR REPLACE adapter: a row that collides with a stored row on a unique or
     * primary key replaces it instead of failing.
     */
    private final EntityInsertionAdapter<BookAd> __insertionAdapterOfBookAd;

    public BookAdDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfBookAd = new EntityInsertionAdapter<BookAd>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `book_ad` (`id`,`url`,`duration`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BookAd value) {
                stmt.bindLong(1, value.getId());
                if (value.getUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUrl());
                }
                stmt.bindLong(3, value.getDuration());
            }
        };
    }

    @Override
    public void insertAll(List<BookAd> bookAdList) {
        // Room's guard against this blocking call being made inside a suspending transaction; it
        // throws there instead of proceeding.
        __db.assertNotSuspendingTransaction();
        // If any row fails, the finally block ends the transaction before setTransactionSuccessful
        // is reached, so the whole batch rolls back. An empty list commits an empty transaction.
        __db.beginTransaction();
        try {
            __insertionAdapterOfBookAd.insert(bookAdList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<BookAd> queryByIds(List<Integer> ids) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM book_ad WHERE id IN(");
        final int _inputSize = ids.size();
        // Appends one comma-separated ? per id, so three ids give "id IN(?,?,?)". An empty list
        // gives "IN()", which SQLite treats as an empty set, so the result is empty.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        // Pooled query object. It must be released in the finally below, after the cursor is
        // closed, so the pool can hand it out again.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (Integer _item : ids) {
            // A null id binds NULL, which never equals any id, so it adds no rows.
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
            // Column indexes are resolved by name once, before the loop. A missing column throws
            // instead of reading the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            // There is no ORDER BY, so rows come back in no set order. Ids not in the table are
            // simply absent, and a repeated input id does not repeat its row.
            final List<BookAd> _result = new ArrayList<BookAd>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final BookAd _item_1;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpUrl;
                _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                final long _tmpDuration;
                _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                _item_1 = new BookAd(_tmpId,_tmpUrl,_tmpDuration);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
