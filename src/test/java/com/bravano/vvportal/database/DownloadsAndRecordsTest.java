package com.bravano.vvportal.database;

import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.card.data.entity.CardSyncRecord;
import com.bravano.vvportal.coursecard.data.db.CardRemoteRef;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.database.dao.book.BookDbHelper;
import com.bravano.vvportal.download.MediaPlaylistManager;
import com.bravano.vvportal.entity.Account;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.epubx.activity.bean.EpubPosition;
import com.bravano.vvportal.record.BookRecords;
import com.bravano.vvportal.record.CardRecord;
import com.bravano.vvportal.statistic.StatisticReporter;
import com.bravano.vvportal.statistic.h.OpenCloseBookRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadsAndRecordsTest {

    @Before
    public void setUp() throws Exception {
        DataTestSupport.resetSingletons(DatabaseManager.class, ClassroomDbHolder.class, MediaPlaylistManager.class,
                StatisticDatabase.class, CourseCardDatabase.class);
    }

    private static Book book(int id) {
        Book book = new Book();
        book.id = id;
        return book;
    }

    @Test
    public void queuedBooksWaitAndLeaveTheQueueWhenDoneOrStopped() {
        BookQueryContext ctx = ClassroomDbHolder.getInstance().openDatabase();
        try {
            BookDbHelper db = BookDbHelper.getInstance();
            MediaPlaylistManager queue = MediaPlaylistManager.getInstance();
            db.updateBookStatus(ctx, 2, 3);
            queue.queueBooks(null, ctx, new ArrayList<>(Arrays.asList(book(1), book(2))));
            assertTrue(queue.hasTask(1));
            assertFalse(queue.hasTask(2));
            assertEquals(4, db.queryStatus(ctx, 1));

            db.updateStatus(ctx, 1, 10, 1);
            db.updateStatus(ctx, 1, 11, 3);
            assertFalse(db.isDownloaded(ctx, 1));
            queue.stop(null, ctx, 1);
            assertFalse(queue.hasTask(1));
            assertEquals(2, db.queryStatus(ctx, 1));
            queue.retry(1);
            db.updateStatus(ctx, 1, 10, 3);
            assertTrue(db.isDownloaded(ctx, 1));

            db.updateBookStatus(ctx, 1, 3);
            db.initBookStatus(ctx, 4, 5, 1);
            queue.refresh(ctx, true);
            assertFalse(queue.hasTask(1));
            assertTrue(queue.hasTask(5));

            db.deleteDownload(ctx, 1);
            assertFalse(db.isDownloaded(ctx, 1));

            db.updateStatus(ctx, 7, 70, 3);
            queue.updatePlaylist(7, 0, false, new ArrayList<>(), new ArrayList<>(Arrays.asList(70, 71)), new ArrayList<>(), new ArrayList<>());
            assertTrue(queue.hasTask(7));
            assertEquals(70, db.queryPlaylistItems(ctx, 7, new ArrayList<>(Arrays.asList(70, 71))).get(0).mediaId);
            db.updateStatus(ctx, 7, 71, 3);
            assertEquals(2, db.queryPlaylistItems(ctx, 7, new ArrayList<>(Arrays.asList(70, 71))).size());
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
        }
    }

    @Test
    public void readProgressIsInsertedOnceThenUpdated() {
        BookQueryContext ctx = ClassroomDbHolder.getInstance().openDatabase();
        try {
            BookDbHelper db = BookDbHelper.getInstance();
            assertNull(db.queryReadProgress(ctx, 3, 0, 0f, 0, false));
            db.insertReadProgress(ctx, 3, 1, 0.5f, 60, true, "x", 1L);
            db.updateReadProgress(ctx, 3, 2, 0.75f, 90, false, "y", 2L);
            assertEquals("2,0.75,90,0", db.queryReadProgress(ctx, 3, 0, 0f, 0, false));
            EpubPosition position = new EpubPosition();
            position.pageIndex = 4;
            db.saveEpubPosition(ctx, 3, position, 1);
            db.saveEpubPosition(ctx, 3, position, 2);
            assertEquals(1, ctx.db.delete("epub_position", "book_id = 3 AND page_id = 2", null));
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
        }
    }

    @Test
    public void courseRecordIsFoundAgainAndOpeningMakesItTheLatest() {
        BookRecords.saveRecord(BookRecords.createRecord(book(20), 1, 2, 0, 0, 0));
        BookRecords.saveRecord(new CardRecord(21, 0, 0, 0));
        CardRecord record = BookRecords.findRecord(20);
        assertEquals(2, record.lessonIndex);
        assertEquals(21, BookRecords.getCardRecords(null).get(0).bookId);

        BookRecords.logOpen(book(20));
        assertEquals(20, BookRecords.getCardRecords(null).get(0).bookId);
        assertEquals(1, BookRecords.findRecord(20).unitIndex);
        BookRecords.logOpen(book(22));
        assertEquals(1, BookRecords.getCardRecords(Collections.singleton(22)).size());
        assertNull(BookRecords.findRecord(20, 5));
    }

    @Test
    public void courseCardsAreStoredThroughTheCardDatabase() throws Exception {
        CourseCardDatabase db = CourseCardDatabase.getInstance(RuntimeEnvironment.getApplication());
        TestSteps.onWorker(() -> {
            CardRemoteRef ref = new CardRemoteRef();
            ref.recordId = 1;
            db.cardRefDao().insertAll(Collections.singletonList(ref));
            db.cardRefDao().update(1, 1);

            CardSyncRecord sync = new CardSyncRecord();
            sync.bookId = 3;
            sync.userId = 4;
            sync.kind = 2;
            sync.syncTime = 77L;
            db.syncDao().insert(sync);
            assertEquals(77L, db.syncDao().findLatest(3, 4, 2).syncTime);
            return null;
        });
    }

    @Test
    public void courseSessionIsQueuedForTheSignedInMember() throws Exception {
        LocalDataStore.saveAccount(new Account(12, 1, 0, 0L, 0, "", "", "", "", "", "", "", 0, 0, 0L, 0, null, 0, 0L, 0L));
        StatisticReporter.reportSession(true, 30, 10, 0, 1000L, false, 0, 1, true);
        OpenCloseBookRecord record = TestSteps.onWorker(() ->
                StatisticDatabase.getInstance(RuntimeEnvironment.getApplication()).openCloseBookDao().getAll().get(0));
        assertEquals(12, record.userId);
        assertEquals(30, record.bookId);
        assertEquals(1, record.openOrClose);
        assertEquals(1, record.isPurchase);
        assertEquals(1000L, record.bookViewNo);
    }
}
