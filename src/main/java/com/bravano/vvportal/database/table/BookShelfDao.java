/*
 * Reads and writes the book_shelf table, where each row links a member id to an item id and a
 * type. The code uses type 1 for single books and type 2 for series, and matches rows on member,
 * id and type together. Several methods take the member from VVPApplication.instance.account and
 * do nothing, or return false, when no account is set. transferBookShelf calls hasBookShelfItem to
 * skip items the target member already has.
 */
package com.bravano.vvportal.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.entity.Account;
import com.bravano.vvportal.entity.BookOperation;

import java.util.ArrayList;

public class BookShelfDao {
    private static volatile BookShelfDao instance = null;
    private BookShelfDao() {
    }

    public static BookShelfDao getInstance() {
        if (instance == null) {
            synchronized (BookShelfDao.class) {
                if (instance == null) {
                    instance = new BookShelfDao();
                }
            }
        }
        return instance;
    }

    /**
     * Clears the caller's reused cv first so that no column from the previous row leaks into this
     * insert. It copies every stored column, including order_no and item_add_book_count, so a
     * transferred row matches its source.
     */
    private void saveBookShelfItem(DatabaseConnection dbc, ContentValues cv, int aid, int id, int type, long add_time, int order_no, int item_add_book_count) {
        cv.clear();
        cv.put("member_id", aid);
        cv.put("id", id);
        cv.put("type", type);
        cv.put("add_time", add_time);
        cv.put("order_no", order_no);
        cv.put("item_add_book_count", item_add_book_count);
        dbc.insert("book_shelf", "id", cv);
    }

    /**
     * Adds a row with add_time set to now and order_no set to 0. item_add_book_count is left out
     * of the insert, and the method returns whatever dbc.insert returns.
     */
    public long insertBookShelf(DatabaseConnection dbc,int aid, int itemId, int type) {
        ContentValues cv = new ContentValues();
        cv.put("member_id", aid);
        cv.put("id", itemId);
        cv.put("type", type);
        cv.put("add_time", System.currentTimeMillis());
        cv.put("order_no", 0);
        return dbc.insert("book_shelf", "id" , cv);
    }

    /**
     * 清空书架中该系列的item_add_book_count字段
     */
    public void resetItemAddBookCount(DatabaseConnection dbc, int bookId) {
        // With no signed-in account the call does nothing. Otherwise only the current user's type
        // 2 row for bookId is reset.
        if (VVPApplication.instance.account != null) {
            ContentValues cv = new ContentValues();
            cv.put("item_add_book_count", 0);

            dbc.update("book_shelf",
                    cv,
                    "member_id =? AND type =? AND id =?",
                    new String[]{String.valueOf(VVPApplication.instance.account.userId),
                            String.valueOf(2),
                            String.valueOf(bookId)});
        }
    }

    //将书架记录从一个用户id复制到另一个用户id下（已存在的记录跳过）
    public void transferBookShelf(DatabaseConnection dbc, int guestId, int curId) {

        Cursor c = dbc.query("book_shelf",
                null,
                "member_id =?",
                new String[]{String.valueOf(guestId)},
                null,
                null,
                null);
        if (null != c) {
            ContentValues cv = new ContentValues();
            while (c.moveToNext()) {
                int bookId = c.getInt(c.getColumnIndex("id"));
                int type = c.getInt(c.getColumnIndex("type"));

                // hasBookShelfItem returns 1 when a match exists, and any other value means the
                // row is copied. For example, with guest rows (5, type 1) and (9, type 2) and a
                // curId that already holds (5, type 1), only (9, type 2) is copied.
                if (hasBookShelfItem(dbc, bookId, type, curId) != 1) {
                    long add_time = c.getLong(c.getColumnIndex("add_time"));
                    int order_num = c.getInt(c.getColumnIndex("order_no"));
                    int item_add_book_count = c.getInt(c.getColumnIndex("item_add_book_count"));

                    saveBookShelfItem(dbc, cv, curId, bookId, type, add_time, order_num, item_add_book_count);
                }
            }
            c.close();
        }
    }

    public void deleteBooks(DatabaseConnection dbc, ArrayList<BookOperation> operationList) {
        Account account = VVPApplication.instance.account;

        if (account == null) return;

        // Slot 1 is overwritten for each item while the member id and type 1 stay fixed, so only
        // single-book rows are removed and series rows with the same id survive.
        String[] args = {String.valueOf(account.userId), "", String.valueOf(1)};

        for (BookOperation item:operationList) {

            args[1] = String.valueOf(item.book.id);

            dbc.delete("book_shelf",
                    "member_id =? AND id =? AND type =?",
                    args);
        }
    }

    /**
     * Returns false when there is no account or when the joined series row has no
     * series_identifier. Otherwise the answer comes from BookQueryHelper.hasSeriesUpdate, using
     * the series_book_id read here.
     */
    public boolean checkSeriesUpdate(DatabaseConnection dbc, int seriesId, String lastUpdateTime, boolean isFree) {
        Account account = VVPApplication.instance.account;
        if (account == null) return false;

        String bookIDStr = "";
        String bookIdentifier = "";

        String sql = "SELECT bs.item_add_book_count,s.series_book_id,s.series_identifier FROM book_shelf AS bs INNER JOIN series AS s ON bs.id = s.series_id WHERE bs.member_id =? AND bs.type =? AND bs.id =?";
        String[] selectionArgs = new String[]{String.valueOf(account.userId), String.valueOf(2), String.valueOf(seriesId)};

        Cursor cShelf = dbc.rawQuery(sql, selectionArgs);
        if (cShelf != null) {
            // If more than one row matches, the values from the last row are the ones kept.
            while (cShelf.moveToNext()) {

                bookIDStr = cShelf.getString(cShelf.getColumnIndex("series_book_id"));
                bookIdentifier = cShelf.getString(cShelf.getColumnIndex("series_identifier"));
            }
        }
        dbc.close(cShelf);

        // isEmpty also covers a null column and a query that returned no rows, since both leave
        // the empty default.
        if (TextUtils.isEmpty(bookIdentifier)) return false;

        return BookQueryHelper.getInstance().hasSeriesUpdate(dbc, seriesId, lastUpdateTime, bookIDStr, isFree);
    }

    /**
     * Returns 1 if any row matches member, id and type, and 0 otherwise. Only the id column is
     * fetched because only the row count is used.
     */
    public int hasBookShelfItem(DatabaseConnection dbc, int itemId, int type, int aid) {
        String[] selectionArgs = new String[]{String.valueOf(aid), String.valueOf(itemId), String.valueOf(type)};

        Cursor c = dbc.query("book_shelf",
                new String[]{"id"},
                "member_id =? AND id =? AND type =?" ,
                selectionArgs,
                null,
                null,
                null);

        int has = 0;// 0false 1true

        if (null != c && c.getCount() != 0) {
            has = 1;
        }

        dbc.close(c);

        return has;
    }

}
