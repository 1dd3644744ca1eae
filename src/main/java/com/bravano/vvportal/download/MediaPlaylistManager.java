package com.bravano.vvportal.download;

import android.database.Cursor;

import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.dao.book.BookDbHelper;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.media.player.download.model.PlaylistItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Owns the media download queue: the books and lessons waiting or downloading, with their state in
 * the book database (4 waiting, 1 downloading, 2 paused, 3 downloaded). Its lock guards book files
 * and rows while they are removed.
 */
public class MediaPlaylistManager {
    /**
     * volatile so that with the double-checked creation below, other threads see a fully built
     * instance.
     */
    private static volatile MediaPlaylistManager instance;

    /**
     * Handed out by getLock; the queue methods synchronize on the instance, not on this object.
     */
    private final Object lock = new Object();
    /**
     * Each id appears at most once, in the order added; book ids and course ids share this set.
     */
    private final LinkedHashSet<Integer> tasks = new LinkedHashSet<>();

    public static MediaPlaylistManager getInstance() {
        if (instance == null) {
            synchronized (MediaPlaylistManager.class) {
                if (instance == null) {
                    instance = new MediaPlaylistManager();
                }
            }
        }
        return instance;
    }

    public Object getLock() {
        return lock;
    }

    /**
     * Synchronized so download threads see queue changes made on other threads.
     */
    public synchronized boolean hasTask(int bookId) {
        return tasks.contains(bookId);
    }

    /** The book joins the queue as waiting and its download starts. */
    public synchronized void downloadBook(DatabaseConnection c, BookQueryContext mc, int bookId) {
        // Queuing a book already queued leaves one entry, but its download still starts again.
        tasks.add(bookId);
        BookDbHelper.getInstance().initBookStatus(mc, 4, bookId, 1);
        BookDownloader.download(bookId);
    }

    /**
     * The monitor is taken per book by downloadBook, not for the whole list.
     */
    public void downloadBooks(DatabaseConnection c, BookQueryContext mc, ArrayList<Book> books, int userId) {
        for (Book book : books) {
            downloadBook(c, mc, book.id);
        }
    }

    /** Only the books not yet on the device join the queue. */
    public void queueBooks(DatabaseConnection c, BookQueryContext mc, ArrayList<Book> books) {
        for (Book book : books) {
            if (!BookDbHelper.getInstance().isDownloaded(mc, book.id)) {
                downloadBook(c, mc, book.id);
            }
        }
    }

    public synchronized void downloadLesson(DatabaseConnection c, BookQueryContext mc, int courseId, int lessonNo, int userId,
                                            boolean start, boolean background, boolean deleteSameFolderContent) {
        // The course id joins the same set as book ids; LessonDownloader checks it before each
        // segment.
        tasks.add(courseId);
        DownloadDispatcher.markLessonWaiting(mc, courseId, lessonNo);
        LessonDownloader.download(courseId, lessonNo);
    }

    /** The book leaves the queue and what it had downloaded stays, paused; a downloaded book stays downloaded. */
    public synchronized void stop(DatabaseConnection c, BookQueryContext mc, int bookId) {
        // Removing the id also stops a lesson download of a course with this id before its next
        // segment.
        tasks.remove(bookId);
        BookDbHelper.getInstance().pauseBook(mc, bookId);
        // Checked after pauseBook so a finished book is not set back to paused.
        if (BookDbHelper.getInstance().queryStatus(mc, bookId) != 3) {
            BookDbHelper.getInstance().updateBookStatus(mc, bookId, 2);
        }
    }

    /**
     * Not synchronized itself; downloadBook takes the monitor. The database closes even when
     * downloadBook throws.
     */
    public void retry(int bookId) {
        BookQueryContext mc = ClassroomDbHolder.getInstance().openDatabase();
        try {
            downloadBook(null, mc, bookId);
            BookDbHelper.getInstance().resumeBook(mc, bookId);
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
        }
    }

    /** With readDb the queue is rebuilt from the books left waiting or downloading; finished books leave it. */
    public synchronized void refresh(BookQueryContext mc, boolean readDb) {
        if (readDb) {
            // Status 1 is downloading and 4 waiting; these are the books to put back on the queue.
            Cursor cursor = mc.db.query("book_status", new String[]{"book_id"}, "status IN (1, 4)", null, null, null, null);
            while (cursor.moveToNext()) {
                tasks.add(cursor.getInt(0));
            }
            cursor.close();
        }
        // Removal goes through the iterator; removing from the set directly while walking it would
        // throw ConcurrentModificationException.
        for (Iterator<Integer> it = tasks.iterator(); it.hasNext(); ) {
            if (BookDbHelper.getInstance().queryStatus(mc, it.next()) == 3) {
                it.remove();
            }
        }
    }

    /** The lesson's audio and video not yet on the device wait for download; its PPT files are already there. */
    public void updatePlaylist(int bookId, int reqType, boolean playNow, ArrayList<Integer> bookIds, ArrayList<Integer> audioIds,
                               ArrayList<Integer> videoIds, ArrayList<PlaylistItem> pptItems) {
        BookQueryContext mc = ClassroomDbHolder.getInstance().openDatabase();
        try {
            // Audio and video ids are looked up in one query.
            ArrayList<Integer> mediaIds = new ArrayList<>(audioIds);
            mediaIds.addAll(videoIds);
            ArrayList<Integer> present = new ArrayList<>();
            for (PlaylistItem item : BookDbHelper.getInstance().queryPlaylistItems(mc, bookId, mediaIds)) {
                present.add(item.mediaId);
            }
            // The query runs outside the monitor; only the queue and the status change under it.
            synchronized (this) {
                for (int mediaId : mediaIds) {
                    if (!present.contains(mediaId)) {
                        // The book joins once however many of its media are missing.
                        tasks.add(bookId);
                        BookDbHelper.getInstance().updateStatus(mc, bookId, mediaId, 4);
                    }
                }
            }
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
        }
    }
}
