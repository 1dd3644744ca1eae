/*
 * Runs the app's AsyncTask classes against state left by the real store flow. BookCacheSizeTask
 * must report exactly the bytes under the book root, and ClassroomSyncTask empties that root.
 * CountTask counts the member's books, and UpdateTask writes two columns of a book row.
 * ConditionalSaveTask must store one resource row from duplicate and invalid input, and the two
 * SaveRecordsTask calls must report one success and one failure. Results arrive through callbacks
 * that fill AtomicLong values or lists, which TestWait.until polls.
 */
package com.bravano.vvportal.task;

import android.database.Cursor;
import android.os.AsyncTask;

import com.bravano.vvportal.AppTestEnvironment;
import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.cache.CacheFiles;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.event.FilePathEvent;
import com.bravano.vvportal.model.ResourceItem;
import com.bravano.vvportal.support.AppInitHelper;
import com.bravano.vvportal.viewer.ReaderTestSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    /**
     * Copy-on-write so events added while the test polls the list do not clash with its reads.
     */
    private final List<FilePathEvent> paths = new CopyOnWriteArrayList<>();

    /**
     * Only called while the test is registered, which is just around loadResourcePath.
     */
    @Subscribe
    public void on(FilePathEvent e) {
        paths.add(e);
    }

    @Test
    public void bookFolderIsMeasuredThenCleared() throws Exception {
        // a member opens a book from the store, which downloads it into its folder
        ReaderTestSupport.signIn();
        ReaderTestSupport.load("Little Fox");
        AppTestEnvironment.drain(VVPApplication.instance);
        File book = new File(CacheFiles.getBookRootDir(), "1001");
        long files;
        // Sums regular file sizes across the walk to get an independent figure to compare with the
        // task's result.
        try (Stream<Path> all = Files.walk(CacheFiles.getBookRootDir().toPath())) {
            files = all.filter(Files::isRegularFile).mapToLong(f -> f.toFile().length()).sum();
        }

        // The -1 start means any reported size, including 0, ends the wait.
        AtomicLong size = new AtomicLong(-1);
        new BookCacheSizeTask(size::set).execute();
        TestWait.until(() -> size.get() >= 0);
        // Requiring files > 0 keeps two empty measurements from passing the equality check.
        assertTrue(files > 0);
        assertEquals(files, size.get());

        AtomicLong code = new AtomicLong(-2);
        ClassroomSyncTask clear = new ClassroomSyncTask(null);
        clear.execute();
        TestWait.until(() -> clear.getStatus() == AsyncTask.Status.FINISHED);
        // The callback is attached after the task has finished and still receives 1, so a late
        // setCallback gets the stored result.
        clear.setCallback(code::set);
        assertEquals(1, code.get());
        assertFalse(book.exists());
        // The book root itself remains but holds nothing.
        assertEquals(0, CacheFiles.getBookRootDir().list().length);
    }

    @Test
    public void countAndUpdateTasksWorkOnTheDatabase() throws Exception {
        // a member buys Little Fox by a code, its buy list puts it on the shelf, and the member opens it
        BookStoreActivity store = ReaderTestSupport.signIn();
        String code = "FOX-" + System.nanoTime();
        PortalServer.local().addCode(code, 1001, 1, "12.00");
        TestSteps.activate(store, code);
        int uid = VVPApplication.instance.account.userId;
        ReaderTestSupport.load("Little Fox");
        DatabaseConnection db = DatabaseManager.getInstance().openDatabase();

        AtomicLong count = new AtomicLong(-1);
        // The bought book is the member's only one, so the count is 1.
        new CountTask(n -> count.set(n)).execute(uid);
        TestWait.until(() -> count.get() >= 0);
        assertEquals(1, count.get());

        UpdateTask update = new UpdateTask();
        // Arguments 2, 1001 and 31 are expected to end up as book_category_index 2 and
        // book_section_id 31 on book 1001.
        update.execute(2, 1001, 31);
        TestWait.until(() -> update.getStatus() == AsyncTask.Status.FINISHED);
        Cursor c = db.rawQuery("SELECT book_section_id, book_category_index FROM book WHERE book_id = 1001", null);
        c.moveToFirst();
        assertEquals(31, c.getInt(0));
        assertEquals(2, c.getInt(1));
        c.close();

        ResourceItem item = new ResourceItem();
        item.resId = "r1";
        item.path = "audio/r1.mp3";
        ResourceItem invalid = new ResourceItem();
        List<ResourceItem> handedBack = new ArrayList<>();
        // The same item twice, then an empty one: all three get a callback, but only one resource
        // row results.
        for (ResourceItem it : new ResourceItem[]{item, item, invalid}) {
            ConditionalSaveTask save = new ConditionalSaveTask(true, it);
            save.execute();
            // The callback is set after execute, and the wait for three entries shows each task
            // still reports.
            save.setCallback((flag, saved) -> handedBack.add(saved));
        }
        TestWait.until(() -> handedBack.size() == 3);
        c = db.rawQuery("SELECT res_path FROM resource", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("audio/r1.mp3", c.getString(0));
        c.close();
        // The stored path is found under the app's files, where the start put the resource root.
        EventBus.getDefault().register(this);
        AppInitHelper.loadResourcePath("r1");
        TestWait.until(() -> !paths.isEmpty());
        EventBus.getDefault().unregister(this);
        assertEquals(new File(CacheFiles.getExternalFilesDirOrDefault(), "audio/r1.mp3").getPath(), paths.get(0).url);

        List<Boolean> saved = new ArrayList<>();
        // The two calls differ only in book id. contains() checks one success and one failure
        // without depending on which finishes first.
        new SaveRecordsTask(4, 1001, 0, "", "", (ok, a, b, u, t1, t2) -> saved.add(ok)).execute();
        new SaveRecordsTask(4, 1002, 0, "", "", (ok, a, b, u, t1, t2) -> saved.add(ok)).execute();
        TestWait.until(() -> saved.size() == 2);
        assertTrue(saved.contains(true) && saved.contains(false));
        DatabaseManager.getInstance().closeDatabase();
    }
}
