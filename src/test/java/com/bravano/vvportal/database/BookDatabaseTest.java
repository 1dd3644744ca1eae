package com.bravano.vvportal.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.database.dao.book.BookDbHelper;
import com.bravano.vvportal.database.dao.book.BookDbWriter;
import com.bravano.vvportal.database.dao2.BookQueryHelper;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.record.BookRecords;
import com.bravano.vvportal.record.CardRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BookDatabaseTest {

    @Before
    public void setUp() throws Exception {
        DataTestSupport.resetSingletons(DatabaseManager.class, ClassroomDbHolder.class);
    }

    private static void putStatus(BookQueryContext ctx, int bookId, int kind, int status) {
        ContentValues cv = new ContentValues();
        cv.put("book_id", bookId);
        cv.put("book_kind", kind);
        cv.put("status", status);
        ctx.db.insert("book_status", null, cv);
        cv.clear();
        cv.put("book_id", bookId);
        cv.put("media_id", 1);
        cv.put("status", status);
        ctx.db.insert("media_download", null, cv);
    }

    private static int count(BookQueryContext ctx, String table) {
        Cursor c = ctx.db.rawQuery("SELECT COUNT(*) FROM " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void clearedCacheLeavesNoDownloadAndDeleteBookDropsOnlyThatBook() {
        BookQueryContext ctx = ClassroomDbHolder.getInstance().openDatabase();
        try {
            putStatus(ctx, 1, 0, 3);
            putStatus(ctx, 2, 1, 3);
            BookDbWriter.deleteBook(ctx, 2);
            assertEquals(Arrays.asList(1), BookDbHelper.getInstance().queryBookIds(ctx, 0));
            assertEquals(new ArrayList<Integer>(), BookDbHelper.getInstance().queryBookIds(ctx, 1));

            BookDbWriter.write(ctx);
            assertEquals(0, count(ctx, "media_download"));
            assertEquals(0, BookDbHelper.getInstance().queryStatus(ctx, 1));
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
        }
    }

    @Test
    public void interruptedDownloadsArePausedAtStart() {
        BookQueryContext ctx = ClassroomDbHolder.getInstance().openDatabase();
        try {
            putStatus(ctx, 4, 0, 1);
            putStatus(ctx, 5, 0, 3);
            BookDbHelper.getInstance().prepare(ctx);
            BookDbHelper.getInstance().refresh(ctx);
            assertEquals(2, BookDbHelper.getInstance().queryStatus(ctx, 4));
            assertEquals(3, BookDbHelper.getInstance().queryStatus(ctx, 5));
            Cursor c = ctx.db.rawQuery("SELECT status FROM media_download WHERE book_id = 4", null);
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
            c.close();
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
        }
    }

    @Test
    public void bookFromTheMainDatabaseCarriesItsStatusFromTheBookDatabase() {
        DatabaseConnection conn = DatabaseManager.getInstance().openDatabase();
        BookQueryContext ctx = ClassroomDbHolder.getInstance().openDatabase();
        try {
            ContentValues cv = new ContentValues();
            cv.put("book_id", 8);
            cv.put("book_name", "Frogs");
            cv.put("book_type", 10);
            conn.insert("book", null, cv);
            putStatus(ctx, 8, 0, 3);

            Book book = BookQueryHelper.getInstance().queryBook(conn, ctx, 8);
            assertEquals("Frogs", book.name);
            assertEquals(10, book.type);
            assertEquals(3, book.status);
            assertNull(BookQueryHelper.getInstance().queryBook(conn, ctx, 9));
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Test
    public void cardRecordsOfTheGivenBooksComeMostRecentFirst() {
        BookQueryContext ctx = ClassroomDbHolder.getInstance().openDatabase();
        try {
            long[][] rows = {{1, 100}, {2, 300}, {3, 200}};
            for (long[] r : rows) {
                ContentValues cv = new ContentValues();
                cv.put("book_id", r[0]);
                cv.put("update_time", r[1]);
                ctx.db.insert("card_record", null, cv);
            }
            ArrayList<CardRecord> records = BookRecords.getCardRecords(new HashSet<>(Arrays.asList(1, 2)));
            assertEquals(2, records.size());
            assertEquals(2, records.get(0).bookId);
            assertEquals(1, records.get(1).bookId);
            assertEquals(0, BookRecords.getCardRecords(new HashSet<Integer>()).size());
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
        }
    }
}
