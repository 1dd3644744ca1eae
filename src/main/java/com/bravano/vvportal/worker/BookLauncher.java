/*
 * Launches book viewers by book type, remembers the last opened book so it can be cleaned up
 * later, and runs database and file upkeep off the main thread. The open methods branch on type.
 * Micro-lib books are loaded from the database and then opened through openBook. Course books are
 * loaded and announced with a BookChangedEvent instead of starting an activity. All other types
 * get an intent and start directly. The lastBookId, lastMediaId and lastType fields are written by
 * setLastIds and read by stopAndCleanUp. The static pending book and media on BookActivity are set
 * through setBookArgs before each launch. Each background task opens the classroom database holder
 * and closes it in a finally block; tasks that also open the main database close both.
 */
package com.bravano.vvportal.worker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;

import androidx.core.util.Pair;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.download.MediaPlaylistManager;
import com.bravano.vvportal.download.DownloadDispatcher;
import com.bravano.vvportal.download.page.PageInfoLoader;
import com.bravano.vvportal.entity.BookOperation;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookInfo;
import com.bravano.vvportal.model.PageSize;
import com.bravano.vvportal.model.BaseBookItem;
import com.bravano.vvportal.database.ClassroomDatabase;
import com.bravano.vvportal.database.ReadRecordHelper;
import com.bravano.vvportal.database.dao.CourseTemplateRefreshTimeDao;
import com.bravano.vvportal.database.dao.UserClassBookRelDao;
import com.bravano.vvportal.database.table.BookQueryHelper;
import com.bravano.vvportal.database.dao.book.BookDbHelper;
import com.bravano.vvportal.database.dao.book.BookDbWriter;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.epubx.activity.model.BookmarkItem;
import com.bravano.vvportal.epubx.activity.bean.EpubPosition;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.prefs.AppPreferences;
import com.bravano.vvportal.support.FileCacheUtils;
import com.bravano.vvportal.support.BookTypeChecker;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.multimedia.playback.CourseInfo;
import com.bravano.vvportal.multimedia.playback.MediaItem;
import com.bravano.vvportal.multimedia.event.MultimediaCurrentEvent;
import com.bravano.vvportal.multimedia.event.MultimediaIdleEvent;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.cache.CacheFiles;
import com.bravano.vvportal.cache.LessonIdsHelper;
import com.bravano.vvportal.pdf.BookActivity;
import com.bravano.vvportal.media.player.download.model.PageInfo;
import com.bravano.vvportal.media.player.download.model.PlaylistItem;
import com.bravano.vvportal.record.BookRecords;
import com.bravano.vvportal.viewer.pdf.mediacontroll.controller.PDFMediaService;
import com.bravano.vvportal.course.event.BookChangedEvent;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书籍启动器
 * 管理书籍的打开、关闭、清理操作
 */
public class BookLauncher {

    /**
     * Lazily created singleton. The field is volatile so the double-checked locking in getInstance
     * never hands out a partly built instance.
     */
    private static volatile BookLauncher instance;

    /**
     * Identity of the last opened book, used by stopAndCleanUp. A value of -1 means "none", and
     * stopAndCleanUp treats a -1 media id and a -1 book id separately.
     */
    private int lastMediaId, lastBookId, lastType;

    private BookLauncher() {
    }

    /**
     * Micro-lib types go to MicroLibActivity with IS_PURE set to false. Every other type goes to
     * ViewerLoadingActivity, so this method only picks the target and adds no book data.
     */
    private Intent createIntent(Activity activity, int bookType) {
        Intent intent;
        if (BookTypeChecker.isMicroLib(bookType)) {
            intent = new Intent(activity, MicroLibActivity.class);
            intent.putExtra("IS_PURE", false);
        } else {
            intent = new Intent(activity, ViewerLoadingActivity.class);
        }
        return intent;
    }

    /**
     * Full open path, reached only from openBookFromDb after the Book row is loaded. The book's
     * tag, company id, company identifier and name are passed in here.
     */
    private void openBook(Activity activity, int bookId, int bookType, String bookTag, int classLabId, String pid, String title) {
        // The book is marked open before anything else, and the last ids are set with media -1.
        // Because of this, a later stopAndCleanUp for this book clears its cache but stops no
        // media download.
        VVPApplication.markBookOpen(bookId, true);
        setLastIds(bookId, -1, bookType);
        updateMediaEvent(bookId, bookType);
        Intent intent = createIntent(activity, bookType);
        intent.putExtra("KEY_MICRO_LIB_BOOK_ID", bookId);
        // Passes the current time as epoch seconds in a long, for example 1700000000500 ms becomes
        // 1700000000.
        intent.putExtra("KEY_MICRO_LIB_BV", System.currentTimeMillis() / 1000);
        intent.putExtra("KEY_MICRO_LIB_BOOK_IDF", bookTag);
        intent.putExtra("KEY_MICRO_LIB_BOOK_CID", classLabId);
        intent.putExtra("KEY_MICRO_LIB_BOOK_CIDF", pid);
        intent.putExtra("KEY_MICRO_LIB_BOOK_NAME", title);
        // Clears any pending background book and media. On the micro-lib path this also clears the
        // pair that openBookWithItem stored just before calling here.
        BookLauncher.setBookArgs(null, null);
        startBookActivity(activity, intent, bookId, bookType, true, classLabId, pid, bookTag);
    }

    /**
     * Adds the book id and type to every launch intent. When recordBook is true it adds a read
     * record for the current account, so callers must make sure an account is present first. Each
     * caller shown checks for a non-null account before it gets here.
     */
    private void startBookActivity(Activity activity, Intent bookActivity, int bookId, int bookType, boolean recordBook, int classLabId, String pid, String bookTag) {
        bookActivity.putExtra("KEY_BOOK_ID", bookId);
        bookActivity.putExtra("KEY_BOOK_TYPE", bookType);
        activity.startActivity(bookActivity);
        if (recordBook) {
            ReadRecordHelper.addRecord(VVPApplication.instance.account.id, bookId, 1, classLabId, pid, bookTag, null);
        }
    }

    /**
     * The query runs on an io thread and its result is dropped. A missing account, a missing Book
     * row or any exception ends with nothing opened, and exceptions are only logged.
     */
    @SuppressLint("CheckResult")
    private void openBookFromDb(Activity activity, int bookId) {
        if (VVPApplication.instance.account != null) {
            Completable.create(emitter -> {
                // The main database is opened outside the try, but the finally block closes both
                // databases. This way the classroom holder is released even if opening it or
                // running the query throws.
                DatabaseConnection db = DatabaseManager.getInstance().openDatabase();
                try {
                    BookQueryContext queryContext = ClassroomDbHolder.getInstance().openDatabase();
                    Book book = BookQueryHelper.getInstance().queryBook(db, queryContext, bookId);

                    if (book != null) {
                        openBook(activity, bookId, book.type, book.identifier, book.companyId, book.companyIdentifier, book.name);
                    }
                } catch (Exception e2) {
                    ErrorLogger.log(e2);
                } finally {
                    DatabaseManager.getInstance().closeDatabase();
                    ClassroomDbHolder.getInstance().closeDatabase();
                }
            }).subscribeOn(Schedulers.io()).subscribe(() -> {
            }, ErrorLogger::log);
        }
    }

    /**
     * A single book deletes its own directory. A series casts its book to BookInfo and deletes the
     * directory of each child in order. Any exception is logged and stops the loop, so the
     * remaining children keep their files.
     */
    private void deleteBookFiles(BookOperation book) {
        try {
            if (BookTypeChecker.isBook(book.type)) {
                FileCacheUtils.deleteBookDir(book.book.id);
            } else if (BookTypeChecker.isSeries(book.type)) {
                ArrayList<Book> sonList = ((BookInfo) book.book).books;
                for (int i = 0; i < sonList.size(); ++i) {
                    FileCacheUtils.deleteBookDir(sonList.get(i).id);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Loads the Book and its CourseInfo on io and delivers them on the main thread. The event is
     * posted only when the caller is a BookStoreActivity, so from other activities this call has
     * no visible effect.
     */
    private void loadAndNotifyBook(Activity activity, int bookId) {
        Single.<Pair<Book, CourseInfo>>create(emitter -> {
            DatabaseConnection dbMain = DatabaseManager.getInstance().openDatabase();
            Book book = null;
            try {
                BookQueryContext dbClassroom = ClassroomDbHolder.getInstance().openDatabase();
                book = BookQueryHelper.getInstance().queryBook(dbMain, dbClassroom, bookId);
                // If queryBook returns null, book.type throws, and the Single ends in that error, so
                // no event is posted.
                CourseInfo courseInfo = BookDbHelper.getInstance().queryCourseInfo(dbClassroom, bookId, book.type, false, false);
                // Emitted as a pair so the book and its course info reach the main thread together
                // in one onSuccess call.
                emitter.onSuccess(new Pair<>(book, courseInfo));
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
                ClassroomDbHolder.getInstance().closeDatabase();
            }


        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(d -> {
            if (d == null) {
                return;
            }
            Book book = d.first;
            CourseInfo courseInfo = d.second;
            // A BookChangedEvent carrying the book and course info, with null and three -1 values
            // in the remaining slots, goes to the default EventBus.
            if ((activity instanceof BookStoreActivity)) {
                EventBus.getDefault().post(new BookChangedEvent(book, courseInfo, null, -1, -1, -1));

            }
        }, ErrorLogger::log);
    }

    /**
     * The first check avoids locking once the instance exists. The second check inside the lock
     * stops two threads that both saw null from each creating an instance.
     */
    public static BookLauncher getInstance() {
        if (instance == null) {
            synchronized (BookLauncher.class) {
                if (instance == null) {
                    instance = new BookLauncher();
                }
            }
        }
        return instance;
    }

    /**
     * Records the ids that stopAndCleanUp acts on. Passing -1 for both ids turns the next
     * stopAndCleanUp into a no-op.
     */
    public void setLastIds(int bookId, int mediaId, int bookType) {
        lastBookId = bookId;
        lastMediaId = mediaId;
        lastType = bookType;
    }

    /**
     * Only multimedia, multimedia-series and course types look at the current playback book. For
     * those types, a different book posts an idle event, the same book posts a current event, and
     * no current book posts nothing. Every other type always posts an idle event.
     */
    public void updateMediaEvent(int bookId, int bookType) {
        // 媒体相关
        if (BookTypeChecker.isMultimedia(bookType) || BookTypeChecker.isMultimediaSeries(bookType) || BookTypeChecker.isCourse(bookType)) {
            BaseBookItem book = MultimediaService.getCurrentBook();
            if (book != null) {
                // 当前书播放的是不是自己 不是重置
                if (book.id != bookId) {
                    EventBus.getDefault().post(new MultimediaIdleEvent());
                } else {
                    EventBus.getDefault().post(new MultimediaCurrentEvent());
                }
            }
        } else {
            EventBus.getDefault().post(new MultimediaIdleEvent());
        }
    }

    /**
     * Runs on the application executor against the classroom database only. The status, book id
     * and limit are handed to updateBookStatusLimit, and failures are only logged.
     */
    public void updateBookStatusAsync(int targetStatus, int bookId, int limit) {
        VVPApplication.instance.executor.execute(() -> {
            BookQueryContext queryContext = ClassroomDbHolder.getInstance().openDatabase();
            try {
                BookDbHelper.getInstance().updateBookStatusLimit(queryContext, bookId, targetStatus, limit);
            } catch (Exception e2) {
                ErrorLogger.log(e2);
            } finally {
                ClassroomDbHolder.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Reopens the book saved by recordReadingStats, but only if it was saved less than a day ago.
     * All work runs on the executor, including the final call to openBookWithItem.
     */
    public void resumeLastBook(Activity activity) {
        VVPApplication.instance.executor.execute(() -> {
            List<Integer> bookInfo = AppPreferences.getBookBackground();
            // 读取下标 0 到 4 的五个值
            if (bookInfo == null || bookInfo.size() != 5) {
                return;
            }

            int bookId = bookInfo.get(0);
            int type = bookInfo.get(1);
            int time = bookInfo.get(2);

            // The book is reopened only when both the id and the type are set and the stored
            // second is less than 86400 seconds old. For example, a value stored at 1000 is still
            // used at 50000, since 49000 is less than 86400, but it is skipped at 90000.
            if (bookId != -1 && type != -1 && ((int) (System.currentTimeMillis() / 1000) - time < 60 * 60 * 24)) {

                int mediaId = bookInfo.get(3);
                int bgdMediaType = bookInfo.get(4);

                MediaItem bgdMedia = null;
                Book bgdBook = null;

                // The background book and media are looked up only when the fourth and fifth
                // stored values are both not -1. Otherwise both stay null and the book opens
                // without them.
                if (mediaId != -1 && bgdMediaType != -1) {

                    DatabaseConnection db = DatabaseManager.getInstance().openDatabase();

                    try {
                        BookQueryContext queryContext = ClassroomDbHolder.getInstance().openDatabase();
                        bgdBook = BookQueryHelper.getInstance().queryBook(db, queryContext, bookId);
                        CourseInfo courseInfo = BookDbHelper.getInstance().queryCourseInfo(queryContext, bookId, 10, false, false);

                        for (MediaItem item : courseInfo.mediaList) {
                            // The item is matched against the stored media id. If nothing matches,
                            // bgdMedia stays null and the book still opens without a background item.
                            if (item.channelId == mediaId) {
                                bgdMedia = item;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        DatabaseManager.getInstance().closeDatabase();
                        ClassroomDbHolder.getInstance().closeDatabase();
                    }
                }
                // Reached even when the lookup failed, in which case bgdBook and bgdMedia may be
                // null or only partly filled.
                openBookWithItem(activity, bookId, type, bgdBook, bgdMedia);
            }
        });
    }

    /**
     * Stores the background pair for the viewer before branching. A micro-lib book then goes
     * through the database load. Any other type starts without a read record and with classLabId 0
     * and empty pid and tag, but only when an account is present.
     */
    public void openBookWithItem(Activity activity, int bookId, int bookType, Book bgdBook, MediaItem bgdMedia) {
        BookLauncher.setBookArgs(bgdBook, bgdMedia);
        if (BookTypeChecker.isMicroLib(bookType)) {
            openBookFromDb(activity, bookId);
        } else if (VVPApplication.instance.account != null) {
            updateMediaEvent(bookId, bookType);
            startBookActivity(activity, createIntent(activity, bookType), bookId, bookType, false, 0, "", "");
        }
    }

    /**
     * Course books only load and post the change event, and micro-lib books load from the
     * database. All other types go to openLessonBook, where categoryId becomes the lesson extra
     * and isFoldOpen controls whether the media playlist opens.
     */
    public void openBookWithFlags(Activity activity, int bookId, int classLabId, String pid, String bookTag, int bookType, int categoryId, boolean isFoldOpen) {
        if (BookTypeChecker.isMicroLib(bookType)) {
            openBookFromDb(activity, bookId);
        } else if (BookTypeChecker.isCourse(bookType)) {
            loadAndNotifyBook(activity, bookId);
        } else {
            openLessonBook(activity, bookId, classLabId, pid, bookTag, bookType, categoryId, isFoldOpen);
        }
    }

    /**
     * Same branching as openBookWithFlags, but the default path starts the viewer without lesson
     * or playlist extras, records the read, and clears the pending background pair.
     */
    public void openBookWithType(Activity activity, int bookId, int bookType, int classLabId, String pid, String bookTag) {
        if (BookTypeChecker.isMicroLib(bookType)) {
            openBookFromDb(activity, bookId);
        } else if (BookTypeChecker.isCourse(bookType)) {
            loadAndNotifyBook(activity, bookId);
        } else {
            if (VVPApplication.instance.account != null) {
                updateMediaEvent(bookId, bookType);
                Intent newIntent = createIntent(activity, bookType);
                BookLauncher.setBookArgs(null, null);
                startBookActivity(activity, newIntent, bookId, bookType, true, classLabId, pid, bookTag);
            }
        }
    }

    /**
     * Needs an account. It refreshes the media event, adds the lesson id and playlist flag, clears
     * the pending pair, and then starts the viewer with a read record.
     */
    public void openLessonBook(Activity activity, int bookId, int classLabId, String pid, String bookTag, int bookType, int categoryId, boolean isFoldOpen) {
        if (VVPApplication.instance.account != null) {
            updateMediaEvent(bookId, bookType);
            Intent bookActivity = createIntent(activity, bookType);
            bookActivity.putExtra("KEY_BOOK_LESSON_ID", categoryId);
            bookActivity.putExtra("KEY_OPEN_MEDIA_PLAYLIST", isFoldOpen);
            BookLauncher.setBookArgs(null, null);
            startBookActivity(activity, bookActivity, bookId, bookType, true, classLabId, pid, bookTag);
        }
    }

    /**
     * Opens with no background book or media, so the pending pair ends up null.
     */
    public void openBookById(Activity activity, int bookId, int bookType) {
        openBookWithItem(activity, bookId, bookType, null, null);
    }

    /**
     * The open mark and pending-book state are cleared right away on the calling thread, even if
     * the intent is null. Only the start itself is posted to the UI thread. On API 21 and later
     * the start uses a scene transition bundle.
     */
    public void startActivityOnUi(Activity activity, Intent bookActivity, int bookId) {
        VVPApplication.markBookOpen(bookId, true);
        VVPApplication.instance.pendingBookId = -1;
        VVPApplication.instance.pendingBookOpen = false;
        activity.runOnUiThread(() -> {
            if (bookActivity != null) {
                if (Build.VERSION.SDK_INT >= 21) {
                    activity.startActivity(bookActivity,
                            ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
                } else {
                    activity.startActivity(bookActivity);
                }
            }
        });
    }

    /**
     * Maps the Book fields into openBookWithType: companyId becomes classLabId, companyIdentifier
     * becomes pid, and identifier becomes bookTag.
     */
    public void openBookItem(Activity activity, Book bookItem) {
        openBookWithType(activity, bookItem.id, bookItem.type, bookItem.companyId, bookItem.companyIdentifier, bookItem.identifier);
    }

    /**
     * Same field mapping as openBookItem. startItem becomes the categoryId that openLessonBook
     * sends as KEY_BOOK_LESSON_ID.
     */
    public void openBookItemAt(Activity activity, Book bookItem, int startItem, boolean isFoldOpen) {
        openBookWithFlags(activity, bookItem.id, bookItem.companyId, bookItem.companyIdentifier, bookItem.identifier, bookItem.type, startItem, isFoldOpen);
    }

    /**
     * Writes static fields on BookActivity, so the values outlive this call and are overwritten by
     * the next open path. Passing nulls clears them.
     */
    public static void setBookArgs(Book book, MediaItem media) {
        BookActivity.pendingBook = book;
        BookActivity.pendingMedia = media;
    }

    /**
     * Runs on the executor. Note that readVersion is passed before bookId to
     * BookDbHelper.updateBookStatus.
     */
    public void updateBookStatus(int bookId, int readVersion, int status) {
        VVPApplication.instance.executor.execute(() -> {
            BookQueryContext queryContext = ClassroomDbHolder.getInstance().openDatabase();
            try {
                BookDbHelper.getInstance().updateBookStatus(queryContext, readVersion, bookId, status);
            } catch (Exception e2) {
                ErrorLogger.log(e2);
            } finally {
                ClassroomDbHolder.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Stops playback for one book id, or for each child id of a series. Other types are left
     * alone. Unlike deleteBookFiles, this method has no exception guard.
     */
    public void stopMediaForBook(BookOperation bs) {
        if (BookTypeChecker.isBook(bs.type)) {
            MultimediaService.stopMedia(bs.book.id);
        } else if (BookTypeChecker.isSeries(bs.type)) {
            ArrayList<Book> sonList = ((BookInfo) bs.book).books;
            for (Book son : sonList) {
                MultimediaService.stopMedia(son.id);
            }
        }
    }

    /**
     * With needSync, deletion holds the playlist manager's lock, so it cannot run at the same time
     * as other code that synchronizes on that lock. Without it, deletion runs unlocked on the
     * caller's thread.
     */
    public void deleteBookSafely(BookOperation bs, boolean needSync) {
        if (needSync) {
            synchronized (MediaPlaylistManager.getInstance().getLock()) {
                deleteBookFiles(bs);
            }
        } else {
            deleteBookFiles(bs);
        }
    }

    /**
     * Runs on the caller's thread using the caller's query context, which this method does not
     * close. For each affected book id it deletes the book row, the user-class-book relation for
     * the current account, and the course template refresh time. An exception is logged and skips
     * any remaining children of a series.
     */
    public void deleteBookRecords(BookQueryContext queryContext, BookOperation bs) {
        ClassroomDatabase classroomDatabase = ClassroomDatabase.getInstance(VVPApplication.instance);

        UserClassBookRelDao userClassBookRelDao = classroomDatabase.userClassBookRelDao();
        CourseTemplateRefreshTimeDao courseTemplateRefreshTimeDao = classroomDatabase.courseTemplateRefreshTimeDao();

        try {
            if (BookTypeChecker.isBook(bs.type)) {
                BookDbWriter.deleteBook(queryContext, bs.book.id);
                userClassBookRelDao.deleteByKey(VVPApplication.instance.account.id, bs.book.id, bs.book.companyId);
                courseTemplateRefreshTimeDao.deleteByBookId(bs.book.id);


            } else if (BookTypeChecker.isSeries(bs.type)) {
                ArrayList<Book> sonList = ((BookInfo) bs.book).books;
                for (Book son : sonList) {
                    BookDbWriter.deleteBook(queryContext, son.id);
                    userClassBookRelDao.deleteByKey(VVPApplication.instance.account.id, son.id, son.companyId);
                    courseTemplateRefreshTimeDao.deleteByBookId(son.id);

                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Writes -1 for the book id, type and the last two values, together with the current second.
     * resumeLastBook's -1 checks then find nothing to reopen.
     */
    public void clearReadingStats() {
        AppPreferences.saveBookBackground(-1, -1, (int) (System.currentTimeMillis() / 1000), -1, -1);
    }

    /**
     * Takes the pending id and resets it to -1 before checking it, so a pending open is used at
     * most once. Only positive ids open, and they always open with type 1.
     */
    public void resumePendingBook(Activity activity) {
        int bookId = VVPApplication.instance.pendingBookId;
        VVPApplication.instance.pendingBookId = -1;
        if (bookId > 0) {
            openBookById(activity, bookId, 1);
        }
    }

    /**
     * Does nothing when both the last book id and the last media id are -1. Multimedia-like types
     * stop the media download and clear that book's media cache. Types that are neither
     * multimedia-like nor EPUB stop PDFMediaService and the book's download. EPUB gets only the
     * shared cleanup that follows.
     */
    public void stopAndCleanUp() {
        if (lastMediaId != -1 || lastBookId != -1) {
            if (BookTypeChecker.isMultimedia(lastType) || BookTypeChecker.isMultimediaSeries(lastType) || BookTypeChecker.isCourse(lastType)) {
                if (lastMediaId != -1) DownloadDispatcher.stopDownloadTask(lastMediaId);
                if (lastBookId != -1) clearBookCache(lastBookId);
            } else if (!BookTypeChecker.isEpub(lastType)) {
                VVPApplication.instance.stopService(new Intent(VVPApplication.instance, PDFMediaService.class));
                DownloadDispatcher.stopDownloadTask(lastBookId);
            }
            // Shared cleanup for all types. It removes the app cache directory on the executor,
            // releases the viewer, broadcasts the quit, and then resets the stats and ids so a
            // repeated call does nothing.
            clearCacheDir(VVPApplication.instance.getCacheDir().getAbsolutePath());
            VVPApplication.instance.releaseViewer();
            BroadcastSender.sendQuitViewer();
            // 数据复原
            clearReadingStats();
            setLastIds(-1, -1, -1);
        }
    }

    /**
     * The directory is resolved on the calling thread, and the file tree is removed later on the
     * executor. Failures are only printed.
     */
    public void clearBookCache(int bookId) {
        File dir = CacheFiles.getMediaCacheDir(bookId);
        VVPApplication.instance.executor.execute(() -> {
            try {
                CacheFiles.removeFileTree(dir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Same pattern as clearBookCache, but for the shared system media cache directory instead of a
     * single book's directory.
     */
    public void clearCache() {
        File dir = CacheFiles.getSystemMediaCacheDir();
        VVPApplication.instance.executor.execute(() -> {
            try {
                CacheFiles.removeFileTree(dir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Removes the whole tree at the given path on the executor and logs any failure.
     * stopAndCleanUp passes the app cache directory here.
     */
    public void clearCacheDir(String location) {
        VVPApplication.instance.executor.execute(() -> {
            try {
                CacheFiles.removeFileTree(new File(location));
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        });
    }

    /**
     * Saves the position on the executor, so a caller returning right away does not mean the row
     * is written yet.
     */
    public void saveEpubPosition(EpubPosition epubPosition, int bookId, int pageId) {
        VVPApplication.instance.executor.execute(() -> {
            BookQueryContext queryContext = ClassroomDbHolder.getInstance().openDatabase();
            try {
                BookDbHelper.getInstance().saveEpubPosition(queryContext, bookId, epubPosition, pageId);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                ClassroomDbHolder.getInstance().closeDatabase();
            }
        });
    }

    /**
     * An index outside the list throws and is only logged. The note is written into the list's own
     * item on the executor thread before that single bookmark is saved.
     */
    public void updateEpubNote(ArrayList<BookmarkItem> bmkList, int index, String note, int bookId, int userId) {
        VVPApplication.instance.executor.execute(() -> {
            BookQueryContext queryContext = ClassroomDbHolder.getInstance().openDatabase();
            try {
                BookmarkItem bmkItem = bmkList.get(index);
                if (bmkItem != null) {
                    bmkItem.note = note;
                    BookDbHelper.getInstance().saveBookmark(queryContext, bookId, bmkItem, userId);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                ClassroomDbHolder.getInstance().closeDatabase();
            }
        });
    }

    /** The reader's bookmarks replace those kept for the book and user. */
    public void saveBookmarks(ArrayList<BookmarkItem> bmkList, int bookId, int userId) {
        VVPApplication.instance.executor.execute(() -> {
            BookQueryContext queryContext = ClassroomDbHolder.getInstance().openDatabase();
            try {
                BookDbHelper.getInstance().saveBookmarks(queryContext, bookId, bmkList, userId);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                ClassroomDbHolder.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Stores the book, type, current epoch second cast to int, lesson id and time length.
     * resumeLastBook later reads this back and checks the age against one day.
     */
    public void recordReadingStats(int bookId, int bookType, int lessonId, int timeLength) {
        long nowTime = System.currentTimeMillis();
        AppPreferences.saveBookBackground(bookId, bookType, (int) (nowTime / 1000), lessonId, timeLength);
    }

    /**
     * LessonIdsHelper returns four id lists, read here by position as book, audio, video and PPT
     * ids. Only the PPT ids are turned into PlaylistItems through the database.
     */
    public void syncPlaylist(int bookId, int currentLesson, boolean isGroupMode, int category, int reqType, boolean playNow) {
        VVPApplication.instance.executor.execute(() -> {
            BookQueryContext queryContext = ClassroomDbHolder.getInstance().openDatabase();
            try {
                ArrayList<ArrayList<Integer>> idsMap = LessonIdsHelper.getLessonIds(bookId, currentLesson, isGroupMode, category);
                ArrayList<Integer> bookIds = idsMap.get(0);
                ArrayList<Integer> userAudioIds = idsMap.get(1);
                ArrayList<Integer> userVideoIds = idsMap.get(2);
                ArrayList<Integer> userPPTIds = idsMap.get(3);

                ArrayList<PlaylistItem> pptItems = BookDbHelper.getInstance().queryPlaylistItems(queryContext, bookId, userPPTIds);

                // The playlist is updated only when at least one list is non-empty. For example,
                // sizes 0, 2, 0 and 0 add up to 2, so the update runs, while an all-empty result
                // leaves the current playlist unchanged.
                if (bookIds.size() + userAudioIds.size() + userVideoIds.size() + pptItems.size() > 0) {
                    MediaPlaylistManager.getInstance().updatePlaylist(bookId, reqType, playNow, bookIds, userAudioIds, userVideoIds, pptItems);
                }
            } catch (Exception e2) {
                ErrorLogger.log(e2);
            } finally {
                ClassroomDbHolder.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Returns null when there is no account, and a 0 by 0 size when no page info exists. This lets
     * callers tell "no user" apart from "no page data". The query context belongs to the caller.
     */
    public PageSize getPageSize(BookQueryContext queryContext, int bookId) {
        if (VVPApplication.instance.account != null) {
            PageInfo pageInfo = PageInfoLoader.getInstance().loadPageInfo(queryContext, bookId, VVPApplication.instance.account.id);
            if (pageInfo != null) {
                return new PageSize(pageInfo.width, pageInfo.height);
            } else {
                return new PageSize(0, 0);
            }
        } else {
            return null;
        }
    }

    /**
     * Draws translucent rectangles straight onto the given bitmap and returns that same bitmap.
     * Rectangles are scaled from src's coordinate width to the bitmap width. For example, a
     * 1000-pixel bitmap with src width 500 gives a ratio of 2, so left 10 is drawn at 20.
     */
    public Bitmap drawHighlights(Bitmap bmp, RectF src, HashMap<Integer, RectF> srcMap, ArrayList<Integer> decodes) {
        float oldWidth = src.width(); // 旧宽度
        double ratio = bmp.getWidth() / oldWidth;
        Canvas canvas = new Canvas(bmp);
        Paint p = new Paint();
        for (Map.Entry<Integer, RectF> entry : srcMap.entrySet()) {
            RectF r = entry.getValue(); // 高亮块
            // Entries whose key is in decodes get one colour and all others get the other. A null
            // decodes gives every entry the second colour.
            p.setColor(decodes != null && decodes.contains(entry.getKey())
                    ? -65536 : 0xffffff00);
            // setColor also sets the alpha channel, so setAlpha must come after it for both
            // colours to draw at alpha 138.
            p.setAlpha(138);
            canvas.drawRect(
                    (int) (r.left * ratio),
                    (int) (r.top * ratio),
                    (int) (r.right * ratio),
                    (int) (r.bottom * ratio),
                    p);
        }
        return bmp;
    }

    /**
     * Runs on the executor. The stored name is cleared first and then saved, in that order.
     */
    public void updateBookName(int bookId, final String name) {
        VVPApplication.instance.executor.execute(() -> {
            BookQueryContext queryContext = ClassroomDbHolder.getInstance().openDatabase();
            try {
                //设置本地数据库
                BookDbHelper.getInstance().clearBookName(queryContext, bookId);
                BookDbHelper.getInstance().saveBookName(queryContext, bookId, name);
            } catch (Exception e2) {
                ErrorLogger.log(e2);
            } finally {
                ClassroomDbHolder.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Writes the state on the executor against the classroom database. Failures are only logged.
     */
    public void updateBookState(int bookId, final int bookState) {
        VVPApplication.instance.executor.execute(() -> {
            BookQueryContext queryContext = ClassroomDbHolder.getInstance().openDatabase();
            try {
                BookDbHelper.getInstance().updateBookState(queryContext, bookId, bookState);
            } catch (Exception e2) {
                ErrorLogger.log(e2);
            } finally {
                ClassroomDbHolder.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Both record writes run in order in a single executor task. This method opens no database
     * itself.
     */
    public void saveBookRecords(int bookId, Book book, MediaItem mediaItem, CourseInfo courseInfo) {
        VVPApplication.instance.executor.execute(() -> {
            BookRecords.saveBookRecord(book, mediaItem, bookId);
            BookRecords.saveCourseRecord(book, mediaItem, courseInfo);
        });
    }

    /**
     * Works as an insert-or-update. A null or empty query result inserts a new progress row, and
     * any other result updates the existing row with the same values.
     */
    public void saveReadProgress(int bookId, int status, float readRate, int readTime, boolean offset, String extra, long readTimeInMillis) {
        VVPApplication.instance.executor.execute(() -> {
            BookQueryContext queryContext = ClassroomDbHolder.getInstance().openDatabase();
            try {
                //更新本地书籍进度
                String data = BookDbHelper.getInstance().queryReadProgress(queryContext, bookId, status, readRate, readTime, offset);
                if (data == null || data.isEmpty()) {
                    BookDbHelper.getInstance().insertReadProgress(queryContext, bookId, status, readRate, readTime, offset, extra, readTimeInMillis);
                } else {
                    BookDbHelper.getInstance().updateReadProgress(queryContext, bookId, status, readRate, readTime, offset, extra, readTimeInMillis);
                }
            } catch (Exception e2) {
                ErrorLogger.log(e2);
            } finally {
                ClassroomDbHolder.getInstance().closeDatabase();
            }
        });
    }
}
