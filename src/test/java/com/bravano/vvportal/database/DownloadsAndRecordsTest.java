/*
 * Checks two paths of the book database: statuses left by an interrupted run, which the next app
 * start rewrites, and BookLauncher's read-progress save, which inserts once and then updates.
 * Every read goes through read(), which closes the ClassroomDbHolder database in finally, so each
 * open is matched by a close even when a query throws. Background work is awaited with
 * AppTestEnvironment.drain or with TestWait polls.
 */
package com.bravano.vvportal.database;

import android.database.Cursor;

import com.bravano.vvportal.AppTestEnvironment;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.dao.book.BookDbHelper;
import com.bravano.vvportal.worker.BookLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Function;

import static org.junit.Assert.assertEquals;

/** The book database's downloads and reading progress. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsAndRecordsTest {

    private static <T> T read(Function<BookQueryContext, T> query) {
        BookQueryContext ctx = ClassroomDbHolder.getInstance().openDatabase();
        try {
            return query.apply(ctx);
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
        }
    }

    private static int status(int bookId) {
        return read(ctx -> BookDbHelper.getInstance().queryStatus(ctx, bookId));
    }

    private static String readProgress(int bookId) {
        // The extra arguments are zero or false; the result is compared as comma-joined values
        // such as "2,0.75,90,0".
        return read(ctx -> BookDbHelper.getInstance().queryReadProgress(ctx, bookId, 0, 0f, 0, false));
    }

    @Test
    public void interruptedDownloadsArePausedAtTheNextStart() throws Exception {
        VVPApplication app = VVPApplication.instance;
        // The start's own database work is drained first so it cannot overwrite the rows written
        // next.
        AppTestEnvironment.drain(app);
        // What downloads wrote when the process ended: book 4 and its media still downloading, book 5 done.
        read(ctx -> {
            BookDbHelper.getInstance().updateBookStatus(ctx, 4, 1);
            BookDbHelper.getInstance().updateStatus(ctx, 4, 1, 1);
            BookDbHelper.getInstance().updateBookStatus(ctx, 5, 3);
            return null;
        });
        // The restart replays the app start, which must turn status 1 into 2 for book 4 and its
        // media while book 5 keeps 3.
        AppTestEnvironment.restart(app);
        AppTestEnvironment.drain(app);
        assertEquals(2, status(4));
        assertEquals(3, status(5));
        assertEquals(2, (int) read(ctx -> {
            // The media table is read with raw SQL, and the first row for book 4 is taken.
            Cursor c = ctx.db.rawQuery("SELECT status FROM media_download WHERE book_id = 4", null);
            c.moveToFirst();
            int status = c.getInt(0);
            c.close();
            return status;
        }));
    }

    @Test
    public void readProgressIsSavedOncePerBookThenUpdated() {
        // The save runs in the background, hence the poll; this first save inserts the row.
        BookLauncher.getInstance().saveReadProgress(3, 1, 0.5f, 60, true, "x", 1L);
        TestWait.until(() -> readProgress(3) != null);
        BookLauncher.getInstance().saveReadProgress(3, 2, 0.75f, 90, false, "y", 2L);
        // The second save must update the same row: from (3, 2, 0.75f, 90, false, "y", 2L) the
        // stored progress reads "2,0.75,90,0", with false shown as 0 and the string and long not
        // part of it.
        TestWait.until(() -> "2,0.75,90,0".equals(readProgress(3)));
    }
}
