/*
 * Keeps per-book download, reading and bookmark state in the book database that the
 * BookQueryContext's db reaches. Downloads live in book_status, media_download and
 * lesson_download, reading in read_progress and epub_position, and marks in bookmark, while
 * course_info holds a serialized course. Most status and progress writers fill a ContentValues and
 * pass it to putBook, putMedia or putLesson. These update the matching row and insert one only
 * when nothing matched, so callers need not know whether the row exists. prepare and refresh turn
 * downloading into paused, and pauseBook and resumeBook move 1 to 2 and 2 to 4. queryBooks reads
 * back the course that saveCourseInfo stored and overlays each lesson's and media's state.
 */
package com.bravano.vvportal.database.dao.book;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.multimedia.playback.CourseInfo;
import com.bravano.vvportal.multimedia.playback.CourseUnit;
import com.bravano.vvportal.multimedia.playback.MediaItem;
import com.bravano.vvportal.record.BookRecords;
import com.bravano.vvportal.epubx.activity.bean.EpubPosition;
import com.bravano.vvportal.epubx.activity.model.BookmarkItem;
import com.bravano.vvportal.media.player.download.model.PlaylistItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Download and reading state of books in the book database. Book status: 0 not downloaded,
 * 1 downloading, 2 paused, 3 downloaded, 4 waiting or failed.
 */
public class BookDbHelper {
    /**
     * Single shared instance, created on the first getInstance call; volatile so that a thread
     * reading it outside the lock sees a fully built object.
     */
    private static volatile BookDbHelper instance;

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private BookDbHelper() {
    }

    /**
     * Double-checked locking: the unlocked check skips the class lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static BookDbHelper getInstance() {
        if (instance == null) {
            synchronized (BookDbHelper.class) {
                if (instance == null) {
                    instance = new BookDbHelper();
                }
            }
        }
        return instance;
    }

    /** Downloads cut off when the app last stopped are shown as paused. */
    public void prepare(BookQueryContext ctx) {
        // Moves rows still marked downloading (1) to paused (2) in the media and lesson tables;
        // book-level rows are changed by refresh, not here.
        ContentValues cv = new ContentValues();
        cv.put("status", 2);
        ctx.db.update("media_download", cv, "status =?", new String[]{"1"});
        ctx.db.update("lesson_download", cv, "status =?", new String[]{"1"});
    }

    /**
     * Applies the same downloading-to-paused change as prepare to the book-level rows, so book
     * rows match their media rows.
     */
    public void refresh(BookQueryContext ctx) {
        ContentValues cv = new ContentValues();
        cv.put("status", 2);
        ctx.db.update("book_status", cv, "status =?", new String[]{"1"});
    }

    public int queryStatus(BookQueryContext ctx, int bookId) {
        // A book with no row reads as 0, the not-downloaded status, so a missing book is never an
        // error.
        Cursor c = ctx.db.query("book_status", new String[]{"status"}, "book_id =?",
                new String[]{String.valueOf(bookId)}, null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Collects the ids of every book_status row with the given book_kind, in the order the
     * database returns them; an empty list when none match.
     */
    public ArrayList<Integer> queryBookIds(BookQueryContext ctx, int kind) {
        ArrayList<Integer> ids = new ArrayList<>();
        Cursor c = ctx.db.query("book_status", new String[]{"book_id"}, "book_kind =?",
                new String[]{String.valueOf(kind)}, null, null, null);
        while (c.moveToNext()) {
            ids.add(c.getInt(0));
        }
        c.close();
        return ids;
    }

    /**
     * Goes through putBook, so this works whether or not the book already has a status row.
     */
    public void updateBookStatus(BookQueryContext ctx, int bookId, int status) {
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        putBook(ctx, bookId, cv);
    }

    /** The books go back to not downloaded and lose their media progress. */
    public void resetBooks(BookQueryContext ctx, ArrayList<Integer> bookIds) {
        // Each book's status row is kept but set to 0, and all its media_download rows are
        // deleted; read_progress is left alone, unlike clearBookData.
        for (int bookId : bookIds) {
            updateBookStatus(ctx, bookId, 0);
            ctx.db.delete("media_download", "book_id =?", new String[]{String.valueOf(bookId)});
        }
    }

    /** Drops the books' media progress and reading progress. */
    public void clearBookData(BookQueryContext ctx, ArrayList<Integer> bookIds) {
        // The book_status row is untouched here, so the download status survives while media and
        // reading progress are gone.
        for (int bookId : bookIds) {
            String[] args = {String.valueOf(bookId)};
            ctx.db.delete("media_download", "book_id =?", args);
            ctx.db.delete("read_progress", "book_id =?", args);
        }
    }

    /**
     * Turns ids into the string arguments that selection placeholders need, in the same order;
     * args(5, 12) gives {"5", "12"} for "book_id =? AND media_id =?".
     */
    private static String[] args(int... ids) {
        String[] a = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            a[i] = String.valueOf(ids[i]);
        }
        return a;
    }

    /** Writes the values to the book's book_status row, creating the row first if needed. */
    private void putBook(BookQueryContext ctx, int bookId, ContentValues cv) {
        // Update first; the key is added and a row inserted only when no row matched. The key goes
        // in after the update so the update never rewrites book_id, and cv is changed in place,
        // which is why each caller builds a fresh ContentValues.
        if (ctx.db.update("book_status", cv, "book_id =?", args(bookId)) == 0) {
            cv.put("book_id", bookId);
            ctx.db.insert("book_status", null, cv);
        }
    }

    /**
     * Same update-then-insert as putBook, keyed by the pair of book id and media id.
     */
    private void putMedia(BookQueryContext ctx, int bookId, int mediaId, ContentValues cv) {
        if (ctx.db.update("media_download", cv, "book_id =? AND media_id =?", args(bookId, mediaId)) == 0) {
            cv.put("book_id", bookId);
            cv.put("media_id", mediaId);
            ctx.db.insert("media_download", null, cv);
        }
    }

    /**
     * Same update-then-insert as putBook, keyed by course id and lesson number.
     */
    private void putLesson(BookQueryContext ctx, int courseId, int lessonNo, ContentValues cv) {
        if (ctx.db.update("lesson_download", cv, "course_id =? AND lesson_no =?", args(courseId, lessonNo)) == 0) {
            cv.put("course_id", courseId);
            cv.put("lesson_no", lessonNo);
            ctx.db.insert("lesson_download", null, cv);
        }
    }

    /**
     * Sets status and status_limit together in one upsert.
     */
    public void updateBookStatusLimit(BookQueryContext ctx, int bookId, int status, int limit) {
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        cv.put("status_limit", limit);
        putBook(ctx, bookId, cv);
    }

    /**
     * Overload that also stores read_version; its argument order differs from the three-int
     * updateBookStatus, with readVersion before bookId.
     */
    public void updateBookStatus(BookQueryContext ctx, int readVersion, int bookId, int status) {
        ContentValues cv = new ContentValues();
        cv.put("read_version", readVersion);
        cv.put("status", status);
        putBook(ctx, bookId, cv);
    }

    /**
     * Writes book_state, a column separate from the download status column.
     */
    public void updateBookState(BookQueryContext ctx, int bookId, int state) {
        ContentValues cv = new ContentValues();
        cv.put("book_state", state);
        putBook(ctx, bookId, cv);
    }

    /**
     * Stores an empty name through the same upsert rather than deleting anything.
     */
    public void clearBookName(BookQueryContext ctx, int bookId) {
        saveBookName(ctx, bookId, "");
    }

    public void saveBookName(BookQueryContext ctx, int bookId, String name) {
        ContentValues cv = new ContentValues();
        cv.put("book_name", name);
        putBook(ctx, bookId, cv);
    }

    /** Queued for download: the book gets the status, and kind 1 marks it as a downloaded book. */
    public void initBookStatus(BookQueryContext ctx, int status, int bookId, int kind) {
        // Only status and book_kind are written, so an existing row keeps its other columns.
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        cv.put("book_kind", kind);
        putBook(ctx, bookId, cv);
    }

    /**
     * Writes a whole row with replace: SQLite deletes any row that clashes on a unique constraint
     * and inserts this one, so a stored position is overwritten when the table's key covers it.
     */
    public void saveEpubPosition(BookQueryContext ctx, int bookId, EpubPosition position, int pageId) {
        ContentValues cv = new ContentValues();
        cv.put("book_id", bookId);
        cv.put("page_id", pageId);
        cv.put("page_index", position.pageIndex);
        cv.put("display_x", position.displayX);
        ctx.db.replace("epub_position", null, cv);
    }

    /** The stored progress as "status,rate,time,offset", or null when the book has none. */
    public String queryReadProgress(BookQueryContext ctx, int bookId, int status, float readRate, int readTime, boolean offset) {
        // The string is built from the stored row alone; status 1, rate 0.5, time 120 and
        // is_offset 1 give "1,0.5,120,1".
        Cursor c = ctx.db.query("read_progress", new String[]{"status", "read_rate", "read_time", "is_offset"}, "book_id =?",
                args(bookId), null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) + "," + c.getFloat(1) + "," + c.getInt(2) + "," + c.getInt(3) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Column set shared by the insert and update of read_progress; the boolean is stored as 1 or
     * 0, and book_id is left out so the update keeps its key.
     */
    private ContentValues readProgress(int status, float readRate, int readTime, boolean offset, String extra, long millis) {
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        cv.put("read_rate", readRate);
        cv.put("read_time", readTime);
        cv.put("is_offset", offset ? 1 : 0);
        cv.put("extra", extra);
        cv.put("read_millis", millis);
        return cv;
    }

    /**
     * Plain insert: calling it twice for one book adds a second row unless the table forbids that,
     * while updateReadProgress changes the existing row.
     */
    public void insertReadProgress(BookQueryContext ctx, int bookId, int status, float readRate, int readTime, boolean offset,
                                   String extra, long millis) {
        ContentValues cv = readProgress(status, readRate, readTime, offset, extra, millis);
        cv.put("book_id", bookId);
        ctx.db.insert("read_progress", null, cv);
    }

    public void updateReadProgress(BookQueryContext ctx, int bookId, int status, float readRate, int readTime, boolean offset,
                                   String extra, long millis) {
        // Changes every read_progress row of the book; a book with no row stays without one, and
        // insertReadProgress is what creates it.
        ctx.db.update("read_progress", readProgress(status, readRate, readTime, offset, extra, millis), "book_id =?", args(bookId));
    }

    /**
     * Upserts one media's progress value without touching its status.
     */
    public void updateProgress(BookQueryContext ctx, int bookId, int mediaId, int progress) {
        ContentValues cv = new ContentValues();
        cv.put("progress", progress);
        putMedia(ctx, bookId, mediaId, cv);
    }

    /**
     * Upserts one media's status without touching its progress.
     */
    public void updateStatus(BookQueryContext ctx, int bookId, int mediaId, int status) {
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        putMedia(ctx, bookId, mediaId, cv);
    }

    /**
     * Same as updateStatus, with the state argument moved to the front.
     */
    public void updateMediaStatus(BookQueryContext ctx, int state, int bookId, int mediaId) {
        updateStatus(ctx, bookId, mediaId, state);
    }

    /**
     * Puts the media back to not downloaded with zero progress, creating the row if it was
     * missing.
     */
    public void resetProgress(BookQueryContext ctx, int bookId, int mediaId) {
        ContentValues cv = new ContentValues();
        cv.put("status", 0);
        cv.put("progress", 0);
        putMedia(ctx, bookId, mediaId, cv);
    }

    /** Downloaded once the book is marked so, or once every media row of it is. */
    public boolean isDownloaded(BookQueryContext ctx, int bookId) {
        // A book-level status of 3 wins without looking at the media rows.
        if (queryStatus(ctx, bookId) == 3) {
            return true;
        }
        // COUNT(*) counts the media rows and SUM(status = 3) the finished ones, since SQLite
        // evaluates the comparison to 1 or 0. Four rows with three finished give 4 and 3, so
        // false; no rows at all give a count of 0, so false.
        Cursor c = ctx.db.rawQuery("SELECT COUNT(*), SUM(status = 3) FROM media_download WHERE book_id =?", args(bookId));
        try {
            return c.moveToFirst() && c.getInt(0) > 0 && c.getInt(0) == c.getInt(1);
        } finally {
            c.close();
        }
    }

    /** The book's files are gone: its media rows go and the book is no longer downloaded. */
    public void deleteFiles(BookQueryContext ctx, int bookId) {
        // The media rows are deleted and the status reset, but lesson rows stay; deleteDownload
        // removes those as well.
        ctx.db.delete("media_download", "book_id =?", args(bookId));
        updateBookStatus(ctx, bookId, 0);
    }

    public void deleteDownload(BookQueryContext ctx, int bookId) {
        deleteFiles(ctx, bookId);
        // lesson_download is keyed by course_id, matched here against the book id.
        ctx.db.delete("lesson_download", "course_id =?", args(bookId));
    }

    /**
     * Only media and book rows now downloading (1) become paused (2); rows in other states keep
     * their status.
     */
    public void pauseBook(BookQueryContext ctx, int bookId) {
        setBookMedia(ctx, bookId, 1, 2);
    }

    /**
     * Paused rows (2) go to 4, the waiting state, not straight back to downloading.
     */
    public void resumeBook(BookQueryContext ctx, int bookId) {
        setBookMedia(ctx, bookId, 2, 4);
    }

    /**
     * Moves media rows and the book row from the from status to the to status; rows in any other
     * status are left as they are.
     */
    private void setBookMedia(BookQueryContext ctx, int bookId, int from, int to) {
        ContentValues cv = new ContentValues();
        cv.put("status", to);
        ctx.db.update("media_download", cv, "book_id =? AND status =?", args(bookId, from));
        ctx.db.update("book_status", cv, "book_id =? AND status =?", args(bookId, from));
    }

    /**
     * Upserts a lesson's status, keyed by course id and lesson number.
     */
    public void updateLessonStatus(BookQueryContext ctx, int status, int courseId, int lessonNo) {
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        putLesson(ctx, courseId, lessonNo, cv);
    }

    /**
     * Upserts a lesson's download percent without touching its status.
     */
    public void updateLessonProgress(BookQueryContext ctx, int courseId, int lessonNo, int percent) {
        ContentValues cv = new ContentValues();
        cv.put("progress", percent);
        putLesson(ctx, courseId, lessonNo, cv);
    }

    /** One bookmark per user and page; saving it again replaces it (with its note). */
    public void saveBookmark(BookQueryContext ctx, int bookId, BookmarkItem item, int userId) {
        // Every bookmark field is written, so replace puts the full item in place of a clashing
        // row; which rows clash depends on the table's unique key.
        ContentValues cv = new ContentValues();
        cv.put("book_id", bookId);
        cv.put("user_id", userId);
        cv.put("page_index", item.pageIndex);
        cv.put("display_x", item.displayX);
        cv.put("level", item.level);
        cv.put("content", item.content);
        cv.put("time", item.time);
        cv.put("note", item.note);
        ctx.db.replace("bookmark", null, cv);
    }

    /** The reader's bookmarks replace those kept for the book and user. */
    public void saveBookmarks(BookQueryContext ctx, int bookId, ArrayList<BookmarkItem> items, int userId) {
        // Delete-then-insert: bookmarks removed in the reader disappear, and an empty list clears
        // all of the book's bookmarks for that user.
        ctx.db.delete("bookmark", "book_id =? AND user_id =?", args(bookId, userId));
        for (BookmarkItem item : items) {
            saveBookmark(ctx, bookId, item, userId);
        }
    }

    public ArrayList<BookmarkItem> queryBookmarks(BookQueryContext ctx, int bookId, int userId) {
        ArrayList<BookmarkItem> items = new ArrayList<>();
        // Sorted by page_index, so the bookmarks come back in reading order.
        Cursor c = ctx.db.query("bookmark", new String[]{"page_index", "display_x", "level", "content", "time", "note"},
                "book_id =? AND user_id =?", args(bookId, userId), null, null, "page_index");
        while (c.moveToNext()) {
            BookmarkItem item = new BookmarkItem(c.getInt(0), c.getFloat(1), c.getInt(2), c.getString(3), c.getInt(4));
            // The note is set separately because the constructor takes only the first five of the
            // six columns.
            item.note = c.getString(5);
            items.add(item);
        }
        c.close();
        return items;
    }

    /** The kept reading position of an EPUB book, or null. */
    public EpubPosition queryEpubPosition(BookQueryContext ctx, int bookId) {
        // Only the first row is read; with none, null is returned rather than a default position.
        Cursor c = ctx.db.query("epub_position", new String[]{"page_index", "display_x"}, "book_id =?", args(bookId), null, null, null);
        EpubPosition position = null;
        if (c.moveToFirst()) {
            position = new EpubPosition();
            position.pageIndex = c.getInt(0);
            position.displayX = c.getFloat(1);
        }
        c.close();
        return position;
    }

    /** Those of the book's media that are on the device. */
    public ArrayList<PlaylistItem> queryPlaylistItems(BookQueryContext ctx, int bookId, ArrayList<Integer> mediaIds) {
        // One query per id; ids without a finished (status 3) media row are skipped, and the
        // result keeps the order of mediaIds. Only the book id and media id are set on each item.
        ArrayList<PlaylistItem> items = new ArrayList<>();
        for (int mediaId : mediaIds) {
            Cursor c = ctx.db.query("media_download", null, "book_id =? AND media_id =? AND status = 3", args(bookId, mediaId),
                    null, null, null);
            if (c.moveToFirst()) {
                PlaylistItem item = new PlaylistItem();
                item.bookId = bookId;
                item.mediaId = mediaId;
                items.add(item);
            }
            c.close();
        }
        return items;
    }

    /** Stores the course as the server described it; queryCourseInfo reads it back with the device's state. */
    public void saveCourseInfo(BookQueryContext ctx, int bookId, CourseInfo info) throws IOException {
        // The whole CourseInfo is Java-serialized into a blob, so it and every object it holds
        // must be Serializable; replace overwrites the earlier blob when book_id is the table key.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(info);
        out.close();
        ContentValues cv = new ContentValues();
        cv.put("book_id", bookId);
        cv.put("data", bytes.toByteArray());
        ctx.db.replace("course_info", null, cv);
    }

    public CourseInfo queryCourseInfo(BookQueryContext ctx, int bookId, int type, boolean refresh, boolean offline) throws Exception {
        // Same as queryBooks with all set to true, so hidden and deleted lessons are kept.
        return queryBooks(ctx, bookId, type, refresh, offline, true);
    }

    /**
     * The stored course (null if none) with each lesson's download state and each media's play
     * record; without all, lessons whose media is hidden or deleted are left out.
     */
    public CourseInfo queryBooks(BookQueryContext ctx, int bookId, int type, boolean refresh, boolean offline, boolean all) throws Exception {
        // With no stored blob there is no course, and null is returned before anything is
        // deserialized.
        Cursor c = ctx.db.query("course_info", new String[]{"data"}, "book_id =?", args(bookId), null, null, null);
        byte[] data = c.moveToFirst() ? c.getBlob(0) : null;
        c.close();
        if (data == null) {
            return null;
        }
        CourseInfo info;
        // try-with-resources closes the stream even when readObject fails; a class mismatch or a
        // broken blob reaches the caller as an exception.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            info = (CourseInfo) in.readObject();
        }
        // Lessons with no lesson_download row keep the download fields that came out of the blob.
        for (CourseUnit unit : info.lessons) {
            Cursor l = ctx.db.query("lesson_download", new String[]{"status", "progress"}, "course_id =? AND lesson_no =?",
                    args(bookId, unit.lessonNo), null, null, null);
            if (l.moveToFirst()) {
                unit.downloadStatus = l.getInt(0);
                unit.downloadProgress = l.getInt(1);
            }
            l.close();
        }
        for (MediaItem item : info.mediaList) {
            // Media are matched by channelId against media_id; downloaded is true only for a row
            // with status 3, and a missing row gives false.
            Cursor m = ctx.db.query("media_download", new String[]{"status"}, "book_id =? AND media_id =?", args(bookId, item.channelId),
                    null, null, null);
            item.downloaded = m.moveToFirst() && m.getInt(0) == 3;
            m.close();
            // The play record comes from BookRecords, not from this database.
            item.playRecord = BookRecords.findRecord(bookId, item.channelId);
        }
        if (!all) {
            // Removes through the Iterator, because removing from the list inside a for-each would
            // throw ConcurrentModificationException; lessons with no media item are kept.
            for (Iterator<CourseUnit> it = info.lessons.iterator(); it.hasNext(); ) {
                CourseUnit unit = it.next();
                if (unit.mediaItem != null && (unit.mediaItem.isHidden() || unit.mediaItem.isDeleted())) {
                    it.remove();
                }
            }
        }
        return info;
    }
}
