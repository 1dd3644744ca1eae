/*
 * Keeps rel_book_ad links for RelBookAdDao on Room; each link joins a book ad id to a bookId and
 * bookCId pair. insertAll adds links with INSERT OR IGNORE, so a link that collides with a stored
 * key keeps the stored row and is skipped. deleteRelation removes every link for a pair, and
 * findBookAdIds lists the ad ids linked to a pair. Those ids are the kind of list
 * BookAdDaoImpl.queryByIds takes to read the ad rows themselves.
 */
package com.bravano.vvportal.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bravano.vvportal.database.entity.RelBookAd;

import java.util.ArrayList;
import java.util.List;

public final class RelBookAdDaoImpl implements RelBookAdDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<RelBookAd> __insertionAdapterOfRelBookAd;

    private final SharedSQLiteStatement __deleteStatement;

    public RelBookAdDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfRelBookAd = new EntityInsertionAdapter<RelBookAd>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `rel_book_ad` (`bookADId`,`bookId`,`bookCId`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RelBookAd value) {
                stmt.bindLong(1, value.getBookAdId());
                stmt.bindLong(2, value.getBookId());
                stmt.bindLong(3, value.getBookCId());
            }
        };
        this.__deleteStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM rel_book_ad WHERE bookId=? AND bookCId=?";
            }
        };
    }

    @Override
    public List<Integer> findBookAdIds(int bookId, int bookCId) {
        final String _sql = "SELECT bookADId FROM rel_book_ad WHERE bookId=? AND bookCId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, bookId);
        _statement.bindLong(2, bookCId);
        __db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Reads column 0 by position, since the SELECT names only bookADId. A NULL value is
            // kept as a null element rather than dropped, so callers passing this list on must
            // allow nulls.
            final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Integer _item;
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
    public void insertAll(List<RelBookAd> relBookAdList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Links are inserted in list order. Ignored collisions do not abort the batch, while
            // any other failure rolls back every link in the transaction.
            __insertionAdapterOfRelBookAd.insert(relBookAdList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteRelation(int bookId, int bookCId) {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction begins, then released in the
        // finally block after it ends.
        final SupportSQLiteStatement _stmt = __deleteStatement.acquire();
        _stmt.bindLong(1, bookId);
        _stmt.bindLong(2, bookCId);
        __db.beginTransaction();
        try {
            // Deletes all links for the pair at once. The row count is ignored, and a pair with no
            // links deletes nothing.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __deleteStatement.release(_stmt);
        }
    }
}
