/*
 * Caches column data per channel for books in page_column, where each row is identified by
 * channel_id and book_id. savePageColumns walks a book list and saves each book through
 * savePageColumn. savePageColumn asks existsPageColumn whether to update an existing row or insert
 * a new one, and getPageColumn reads one row back into a PageColumn.
 */
package com.bravano.vvportal.database.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.model.PageColumn;
import com.bravano.vvportal.entity.Book;

import java.util.List;

public class PageColumnDao {
    private static volatile PageColumnDao instance = null;

    private PageColumnDao() {
    }

    public static PageColumnDao getInstance() {
        if (instance == null) {
            synchronized (PageColumnDao.class) {
                if (instance == null) {
                    instance = new PageColumnDao();
                }
            }
        }
        return instance;
    }

    /**
     * -1 means unset here: channelId, columnIsOver and columnCount each go into cv only when they
     * are not -1, so an update leaves an unset column at its stored value. cv belongs to the
     * caller and is cleared first so that one instance can serve a whole batch.
     */
    public void savePageColumn(DatabaseConnection dbc, ContentValues cv, Book book, int channelId) {
        cv.clear();
        cv.put("book_id", book.id);
        if (channelId != -1) {
            cv.put("channel_id", channelId);
        }
        if (book.columnIsOver != -1) {
            cv.put("column_is_over", book.columnIsOver);
        }
        if (book.columnCount != -1) {
            cv.put("column_count", book.columnCount);
        }
        // The update filters on the same channel and book pair that the existence check used.
        if (existsPageColumn(dbc, channelId, book.id)) {
            dbc.update("page_column",
                    cv,
                    "book_id =? AND channel_id =?",
                    new String[]{String.valueOf(book.id), String.valueOf(channelId)});
        } else {
            dbc.insert("page_column", "channel_id", cv);
        }
    }

    public void savePageColumns(DatabaseConnection dbc, List<Book> bookList, int channelId) {
        ContentValues cv = new ContentValues();
        for (Book book : bookList) {
            savePageColumn(dbc, cv, book, channelId);
        }
    }

    public boolean existsPageColumn(DatabaseConnection dbc, int channelId, int bookId) {
        boolean isExist = false;
        String[] selectArg = {String.valueOf(channelId), String.valueOf(bookId)};

        // Only column_is_over is selected because the method only needs to know whether any row
        // matches.
        Cursor c = dbc.query("page_column",
                new String[]{"column_is_over"},
                "channel_id =? AND book_id =?",
                selectArg,
                null,
                null,
                null);

        if (null != c && c.getCount() != 0) {
            isExist = true;
        }

        dbc.close(c);

        return isExist;
    }

    public PageColumn getPageColumn(DatabaseConnection dbc, int channelId, int bookId) {

        PageColumn pageColumn = null;

        Cursor pageColumnCursor = dbc.query("page_column",
                null,
                "channel_id =? AND book_id =?",
                new String[]{String.valueOf(channelId), String.valueOf(bookId)},
                null,
                null,
                null);


        // Reads only the first matching row and returns null when there is none.
        if (null != pageColumnCursor && pageColumnCursor.moveToNext()) {
            int isOver = pageColumnCursor.getInt(pageColumnCursor.getColumnIndex("column_is_over"));
            int columnCount = pageColumnCursor.getInt(pageColumnCursor.getColumnIndex("column_count"));

            pageColumn = new PageColumn(channelId, bookId, columnCount, isOver);
        }

        dbc.close(pageColumnCursor);

        return pageColumn;
    }
}
