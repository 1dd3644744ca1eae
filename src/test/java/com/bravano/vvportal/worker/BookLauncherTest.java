/*
 * Robolectric tests of BookLauncher: resuming the last-read book after an app restart, dropping
 * that resume once its record is cleared, and deleting a downloaded book's files and database
 * records. Both tests sign in through ReaderTestSupport against the local server. The first
 * records reading stats for a course book, restarts the app and launches the store again. The
 * second downloads "Little Fox" through the loading screen and then deletes it in two calls.
 */
package com.bravano.vvportal.worker;

import android.content.Intent;
import android.os.Looper;

import com.bravano.vvportal.AppTestEnvironment;
import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.CacheFiles;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.activity.SplashActivity;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.dao.book.BookDbHelper;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookOperation;
import com.bravano.vvportal.pdf.BookActivity;
import com.bravano.vvportal.viewer.ReaderTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookLauncherTest {
    /**
     * The book read last is reopened, at the next start, within a day of its record, with its background media; not
     * once the record is cleared.
     */
    @Test
    public void lastBookIsResumedUntilItsRecordIsCleared() throws Exception {
        VVPApplication app = VVPApplication.instance;
        TestSteps.tapInStore(ReaderTestSupport.signIn(), "Fruits and animals");
        // The course's page stores it with its lessons' media.
        TestWait.until(() -> {
            try {
                return BookDbHelper.getInstance().queryCourseInfo(ClassroomDbHolder.getInstance().openDatabase(), 501, 10, false, false) != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            } finally {
                ClassroomDbHolder.getInstance().closeDatabase();
            }
        });
        // Records stats for book 501 and 10 with channel 7001 and 60; after the restart,
        // resumeLastBook finds this record.
        BookLauncher.getInstance().recordReadingStats(501, 10, 7001, 60);
        AppTestEnvironment.restart(app);
        // The HTTPS flag is set to false again after the restart, before the store is launched.
        app.useHttps = false;
        BookStoreActivity store = (BookStoreActivity) TestSteps.launch(new SplashActivity[1]);
        // The test waits for the account to be signed in again after the restart before asking for
        // the resume.
        TestWait.until(() -> app.account != null);
        BookLauncher.getInstance().resumeLastBook(store);
        Intent[] started = new Intent[1];
        // A one-element array carries the started intent out of the lambda, which cannot assign a
        // local variable.
        TestWait.until(() -> (started[0] = shadowOf(store).getNextStartedActivity()) != null);
        assertEquals(ViewerLoadingActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(501, started[0].getIntExtra("KEY_BOOK_ID", 0));
        // Besides the intent, the launcher leaves the book and its media in BookActivity's static
        // pendingBook and pendingMedia.
        assertEquals(501, BookActivity.pendingBook.id);
        assertEquals(7001, BookActivity.pendingMedia.channelId);

        BookLauncher.getInstance().clearReadingStats();
        BookLauncher.getInstance().resumeLastBook(store);
        // Draining the app's work and idling the main looper give any resume time to start an
        // activity before the null check.
        AppTestEnvironment.drain(VVPApplication.instance);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    @Test
    public void deletedBookLosesItsFilesAndRecords() throws Exception {
        ReaderTestSupport.signIn();
        ReaderTestSupport.load("Little Fox");
        // Loading alone downloads the book, so its directory "1001" exists under the book root.
        assertTrue(new File(CacheFiles.getBookRootDir(), "1001").exists());
        Book book = new Book();
        book.id = 1001;
        book.type = 1;
        book.companyId = 5;
        // A Book with only id, type and company id set is enough to build the operation.
        BookOperation op = new BookOperation(1, 0, 0, book, false);

        ExecutorService worker = Executors.newSingleThreadExecutor();
        // After deleteBookSafely, the database still reports the book as downloaded; that changes
        // only once deleteBookRecords runs.
        BookLauncher.getInstance().deleteBookSafely(op, true);
        BookQueryContext ctx = ClassroomDbHolder.getInstance().openDatabase();
        try {
            assertTrue(BookDbHelper.getInstance().isDownloaded(ctx, 1001));
            // deleteBookRecords runs on a single worker thread with the test's open context; get()
            // blocks until it ends and rethrows any failure.
            worker.submit(() -> BookLauncher.getInstance().deleteBookRecords(ctx, op)).get();
            assertFalse(BookDbHelper.getInstance().isDownloaded(ctx, 1001));
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
        }
        // The directory is checked only after both calls, so this assertion does not show which of
        // them removed it.
        assertFalse(new File(CacheFiles.getBookRootDir(), "1001").exists());
        worker.shutdown();
    }
}
