/*
 * Queues a two-book series through DownloadDispatcher for the signed-in reader and waits until the
 * book database reports both books downloaded, checking a file in each book's cache folder. It
 * then checks that stopping one book's task and refreshing the queue take finished books out of
 * MediaPlaylistManager without changing their status. Last, it checks that asking for the same
 * series again queues none of its books. downloaded() opens and closes the ClassroomDbHolder
 * database on every poll and counts status 3 as done.
 */
package com.bravano.vvportal.download;

import com.bravano.vvportal.AppTestEnvironment;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.dao.book.BookDbHelper;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookInfo;
import com.bravano.vvportal.entity.BookOperation;
import com.bravano.vvportal.cache.CacheFiles;
import com.bravano.vvportal.viewer.ReaderTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ListDownloadTest {

    private static boolean downloaded(int bookId) {
        BookQueryContext ctx = ClassroomDbHolder.getInstance().openDatabase();
        try {
            return BookDbHelper.getInstance().queryStatus(ctx, bookId) == 3;
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
        }
    }

    @Test
    public void everyBookOfASeriesIsDownloaded() throws Exception {
        ReaderTestSupport.signIn();
        BookInfo series = new BookInfo();
        series.type = 11;
        for (int id : new int[]{1001, 1002}) {
            Book book = new Book();
            book.id = id;
            series.books.add(book);
        }
        // The operation carries the whole series, and the wait below needs both of its books
        // finished.
        DownloadDispatcher.startDownloadOrWarn(new BookOperation(2, 0, 0, series, false));
        TestWait.until(() -> downloaded(1001) && downloaded(1002));
        // One file per book shows content reached each book's own folder, not only its status.
        assertTrue(new File(CacheFiles.getBookDirPath(1001), "4.png").exists());
        assertTrue(new File(CacheFiles.getBookDirPath(1002), "3.png").exists());

        // The reader's close stops its book's download: the downloaded book stays downloaded.
        MediaPlaylistManager queue = MediaPlaylistManager.getInstance();
        DownloadDispatcher.stopDownloadTask(1001);
        // The task leaves the queue in the background, so the test polls before checking that the
        // status is still 3.
        TestWait.until(() -> !queue.hasTask(1001));
        assertTrue(downloaded(1001));
        // A refresh drops the finished downloads from the queue, and the series asked again queues none of its books.
        DownloadDispatcher.refreshDownloads();
        TestWait.until(() -> !queue.hasTask(1002));
        DownloadDispatcher.startDownloadOrWarn(new BookOperation(2, 0, 0, series, false));
        // Draining lets queued work run, so the check below cannot pass merely because nothing had
        // started yet.
        AppTestEnvironment.drain(VVPApplication.instance);
        assertFalse(queue.hasTask(1001) || queue.hasTask(1002));
    }
}
