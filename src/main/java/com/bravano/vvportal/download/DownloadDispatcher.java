/*
 * Static entry points and state helpers for book and lesson downloads. Public starters post work
 * to the application's executor, open a DatabaseConnection and a BookQueryContext, hand them to
 * the MediaPlaylistManager singleton and close both in finally; several of them also lock on that
 * singleton. The remaining helpers take an already open BookQueryContext, write status or progress
 * through BookDbHelper, then announce the change by intent broadcast, an EventBus event, or both.
 * Status codes follow the mapping in updateMediaState: 1 start, 2 stop, 3 done, 4 wait, 5 error.
 */
package com.bravano.vvportal.download;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.publish.azRD933.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.model.BaseBookItem;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookInfo;
import com.bravano.vvportal.entity.BookOperation;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.database.dao.book.BookDbHelper;
import com.bravano.vvportal.download.event.BookDownloadEvent;
import com.bravano.vvportal.download.event.LessonDownloadEvent;
import com.bravano.vvportal.loading.event.LoadingProgressEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.media.player.download.model.PageInfo;
import com.bravano.vvportal.media.player.download.model.PlaylistItem;
import com.bravano.vvportal.network.ApiClient;
import com.bravano.vvportal.support.BookTypeChecker;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class DownloadDispatcher {

    /**
     * Refreshes without reading the database, the same as refreshDownloads(false).
     */
    public static void refreshDownloads() {
        refreshDownloads(false);
    }

    public static void startDownloadOrWarn(final BookOperation bookItemOperation) {
        // When offline only a short toast is shown and nothing is queued.
        if (ApiClient.isNetworkAvailable()) {
            processDownloadTask(bookItemOperation.book);
        } else {
            Toast.makeText(VVPApplication.instance, R.string.sts_14022, Toast.LENGTH_SHORT).show();
        }
    }

    public static void processDownloadTask(BaseBookItem item) {
        // Runs off the caller's thread; exceptions are printed and not passed back, so callers get
        // neither a result nor an error.
        VVPApplication.instance.executor.execute(() -> {
            try {
                // Locks on the manager singleton, the same monitor used by downloadSingleAsync and
                // downloadTaskAsync, so the locked sections of these tasks never overlap.
                synchronized (MediaPlaylistManager.getInstance()) {
                    // Course items must be Book instances and series items BookInfo instances; a
                    // mismatch throws ClassCastException, which the outer catch prints. Items of
                    // any other type do nothing.
                    if (BookTypeChecker.isCourse(item.type)) {
                        Book book = (Book) item;
                        startLessonTask(book.id, book.lessonNo);
                    } else if (BookTypeChecker.isSeries(item.type)) {
                        BookInfo bookInfo = (BookInfo) item;
                        ArrayList<Book> downloadList = bookInfo.books;
                        // Returning here releases the lock with nothing queued.
                        if (BookTypeChecker.shouldSkipDownload(bookInfo) || downloadList.isEmpty()) return;
                        downloadListWithRetry(downloadList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Callers own both connections and close them afterwards.
     */
    private static void downloadSingle(DatabaseConnection c, BookQueryContext mc, Book book) {
        MediaPlaylistManager.getInstance().downloadBook(c, mc, book.id);
    }

    private static void downloadList(DatabaseConnection c, BookQueryContext mc, ArrayList<Book> books) {
        // Without a signed-in account the list is not downloaded and nothing is reported.
        if (VVPApplication.instance.account == null) return;
        MediaPlaylistManager.getInstance().downloadBooks(c, mc, books, VVPApplication.instance.account.id);
    }


    public static void markWaiting(BookQueryContext mc, int bookId) {
        // State 4 is the waiting code used across this class.
        BookDbHelper.getInstance().initBookStatus(mc, 4, bookId, 1);
    }

    public static void markDownloadStarted(BookQueryContext mc, PageInfo item) {
        // Only a page still at 0 is moved to 3, so repeated calls never lower a page that has
        // progressed further. The in-memory value changes before the database write, so it stays 3
        // even if the write throws.
        if (item.progress == 0) {
            try {
                item.progress = 3;
                BookDbHelper.getInstance().updateProgress(mc, item.bookId, item.mediaId, 3);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void resumeDownload(BookQueryContext mc, PageInfo pageInfo, boolean isLastPage) {
        boolean success = BookDbHelper.getInstance().isDownloaded(mc, pageInfo.bookId);
        applyResumeResult(mc, pageInfo, isLastPage, success);
    }

    private static void applyResumeResult(BookQueryContext mc, PageInfo pageInfo, boolean isLastPage, boolean success) {
        // A book the database already reports as downloaded is marked done in memory and in the
        // database. Otherwise only the last page triggers a stop, and earlier pages leave the
        // state unchanged.
        if (success) {
            pageInfo.status = 3;
            pageInfo.progress = 100;
            downloadCompleted(mc, pageInfo.bookId, pageInfo.mediaId);
        } else if (isLastPage) {
            stopDownload(mc, pageInfo.bookId, pageInfo.mediaId);
        }
    }

    public static void refreshDownloadState(BookQueryContext mc, boolean readDb) {
        // Runs on the caller's thread with the caller's context, unlike refreshDownloads(boolean),
        // which opens its own context on the executor.
        MediaPlaylistManager.getInstance().refresh(mc, readDb);
    }

    public static void broadcastSingleVideoProgress(PlaylistItem currentItem, float videoPercent) {
        // Shares its action string with updateLessonProgress but carries book and media ids and a
        // float percent instead of course and lesson extras.
        Intent intent = new Intent("lesson_download_update_progress");
        intent.putExtra("KEY_BOOK_ID", currentItem.bookId);
        intent.putExtra("KEY_MEDIA_ID", currentItem.mediaId);
        intent.putExtra("KEY_SINGLE_VIDEO_PROGRESS", videoPercent);
        BroadcastSender.sendBroadcast(intent);
    }

    private static void downloadListWithRetry(ArrayList<Book> downloadList) {
        // Both databases are opened before the try, so the finally block closes them even on the
        // no-account return.
        DatabaseConnection c = DatabaseManager.getInstance().openDatabase();
        BookQueryContext mc = ClassroomDbHolder.getInstance().openDatabase();
        try {
            if (VVPApplication.instance.account == null) return;
            MediaPlaylistManager mlm = MediaPlaylistManager.getInstance();
            try {
                // queueBooks is tried first; on any exception the error is logged and the books go
                // straight to downloadBooks instead.
                mlm.queueBooks(c, mc, downloadList);
            } catch (Exception e) {
                ErrorLogger.log(e);
                mlm.downloadBooks(c, mc, downloadList, VVPApplication.instance.account.id);
            }
        } finally {
            DatabaseManager.getInstance().closeDatabase();
            ClassroomDbHolder.getInstance().closeDatabase();
        }
    }

    private static void startLessonTask(int courseId, int lessonNo) {
        // Same open/close pairing as elsewhere, in the opposite order; the account check sits
        // inside the try, so the databases are still closed when it returns early.
        BookQueryContext mc = ClassroomDbHolder.getInstance().openDatabase();
        DatabaseConnection dc = DatabaseManager.getInstance().openDatabase();
        try {
            if (VVPApplication.instance.account == null) return;
            MediaPlaylistManager mlm = MediaPlaylistManager.getInstance();
            // Calls the same manager method as downloadInBackground with a different set of
            // boolean flags.
            mlm.downloadLesson(dc, mc, courseId, lessonNo, VVPApplication.instance.account.id, true, false, false);
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public static void downloadInBackground(int courseId, int lessonNo, boolean deleteSameFolderContent) {
        // Unlike processDownloadTask and the other async starters, this task takes no lock on the
        // manager.
        VVPApplication.instance.executor.execute(() -> {
            DatabaseConnection c = DatabaseManager.getInstance().openDatabase();
            BookQueryContext mc = ClassroomDbHolder.getInstance().openDatabase();
            try {
                if (VVPApplication.instance.account == null) return;
                MediaPlaylistManager mlm = MediaPlaylistManager.getInstance();
                mlm.downloadLesson(c, mc, courseId, lessonNo, VVPApplication.instance.account.id, false, true, deleteSameFolderContent);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
                ClassroomDbHolder.getInstance().closeDatabase();
            }
        });
    }

    public static void downloadSingleAsync(Book item) {
        VVPApplication.instance.executor.execute(() -> {
            // Database work happens while the manager lock is held, so it queues behind the other
            // locked download tasks.
            synchronized (MediaPlaylistManager.getInstance()) {
                DatabaseConnection c = DatabaseManager.getInstance().openDatabase();
                BookQueryContext mc = ClassroomDbHolder.getInstance().openDatabase();
                try {
                    downloadSingle(c, mc, item);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    DatabaseManager.getInstance().closeDatabase();
                    ClassroomDbHolder.getInstance().closeDatabase();
                }
            }
        });
    }

    public static void postLoadingProgressZero(int type, int p) {
        // Only values above 100 are clamped, so 130 becomes 100; negative values pass through. The
        // two posters differ only in the first event argument, 0 here and 1 below.
        if (p > 100) {
            p = 100;
        }
        EventBus.getDefault().post(new LoadingProgressEvent(0, type, p));
    }

    public static void postLoadingProgressOne(int type, int p) {
        if (p > 100) {
            p = 100;
        }
        EventBus.getDefault().post(new LoadingProgressEvent(1, type, p));
    }

    public static void postDownloadError(int bookId) {
        // Posts event code 2, the same code stopDownload posts; only the broadcast action tells an
        // error from a stop.
        broadcastDownloadEvent("download_error", bookId, 0);
        EventBus.getDefault().post(new BookDownloadEvent(2, bookId, 0));
    }

    public static void downloadTaskAsync(BookOperation bookItemOperation) {
        VVPApplication.instance.executor.execute(() -> {
            synchronized (MediaPlaylistManager.getInstance()) {
                DatabaseConnection c = DatabaseManager.getInstance().openDatabase();
                BookQueryContext mc = ClassroomDbHolder.getInstance().openDatabase();
                try {
                    // Anything that is not a Book is cast to BookInfo and its child list is
                    // downloaded.
                    if (BookTypeChecker.isBook(bookItemOperation)) {
                        Book book = bookItemOperation.book;
                        downloadSingle(c, mc, book);
                    } else {
                        BookInfo bookInfo = (BookInfo) bookItemOperation.book;
                        ArrayList<Book> downloadList = bookInfo.books;
                        // Returns inside the try, so finally still closes both databases.
                        if (downloadList.isEmpty()) return;
                        downloadList(c, mc, downloadList);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    DatabaseManager.getInstance().closeDatabase();
                    ClassroomDbHolder.getInstance().closeDatabase();
                }
            }
        });
    }

    public static void deleteLocalFile(BookQueryContext mc, PageInfo item) {
        try {
            // Only video, audio and document files trigger deletion; other types keep their files.
            // Errors are printed, not rethrown.
            if (BookTypeChecker.isVideoType(item.fileType) || BookTypeChecker.isAudioType(item.fileType) || BookTypeChecker.isDocumentType(item.fileType)) {
                BookDbHelper.getInstance().deleteFiles(mc, item.bookId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void markLessonStarted(BookQueryContext mc, int courseId, int lessonNo) {
        // Each lesson marker writes the lesson status first, then broadcasts with course id and
        // lesson number, so a receiver that reads the database sees the new status.
        BookDbHelper.getInstance().updateLessonStatus(mc, 1, courseId, lessonNo);
        Intent intent = new Intent("lesson_download_start");
        intent.putExtra("KEY_PARAM_COURSE_ID", courseId);
        intent.putExtra("KEY_PARAM_LESSON_NO", lessonNo);
        BroadcastSender.sendBroadcast(intent);
    }

    public static void markLessonError(BookQueryContext mc, int courseId, int lessonNo) {
        BookDbHelper.getInstance().updateLessonStatus(mc, 5, courseId, lessonNo);
        Intent intent = new Intent("lesson_download_error");
        intent.putExtra("KEY_PARAM_COURSE_ID", courseId);
        intent.putExtra("KEY_PARAM_LESSON_NO", lessonNo);
        BroadcastSender.sendBroadcast(intent);
    }

    public static void markMediaStarted(BookQueryContext mc, int state, int bookId, int mediaId) {
        // Skips books with no task in the manager and books already in state 3, so a finished
        // download is not turned back to started.
        if (MediaPlaylistManager.getInstance().hasTask(bookId) && state != 3) {
            BookDbHelper.getInstance().updateStatus(mc, bookId, mediaId, 1);
            broadcastDownloadEvent("download_start", bookId, 0);
            EventBus.getDefault().post(new BookDownloadEvent(1, bookId, 0));
        }
    }

    /**
     * Waits half a second before stopping, then stops only the books in status 1 or 4.
     */
    public static void stopDownloadList(ArrayList<Book> downloadList, int mediaId) {
        VVPApplication.instance.executor.execute(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                ErrorLogger.log(e);
            }
            // Opened only after the delay; an interrupted sleep is logged and the stop still goes
            // ahead.
            BookQueryContext mc = ClassroomDbHolder.getInstance().openDatabase();
            try {
                for (Book item : downloadList) {
                    if (item.status == 1 || item.status == 4) {
                        // stopDownload itself does nothing for books the database reports as
                        // downloaded.
                        stopDownload(mc, item.id, mediaId);
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                ClassroomDbHolder.getInstance().closeDatabase();
            }
        });
    }

    public static void refreshDownloads(boolean readDb) {
        VVPApplication.instance.executor.execute(() -> {
            // Opens its own context on the executor; failures are logged, and the context is
            // closed in every case.
            BookQueryContext mc = ClassroomDbHolder.getInstance().openDatabase();
            try {
                MediaPlaylistManager.getInstance().refresh(mc, readDb);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                ClassroomDbHolder.getInstance().closeDatabase();
            }
        });
    }

    public static void downloadCompleted(BookQueryContext mc, int bookId, int mediaId) {
        // Status and progress are both written before the broadcast and event go out. The
        // broadcast carries progress 0, not 100; completion is carried by the action name and
        // event code 4.
        BookDbHelper.getInstance().updateStatus(mc, bookId, mediaId, 3);
        BookDbHelper.getInstance().updateProgress(mc, bookId, mediaId, 100);
        broadcastDownloadEvent("download_ok", bookId, 0);
        EventBus.getDefault().post(new BookDownloadEvent(4, bookId, 0));
    }

    public static void markLessonCompleted(BookQueryContext mc, int courseId, int lessonNo) {
        // Unlike the other lesson markers, this posts a LessonDownloadEvent with media id -1
        // instead of sending a broadcast; updateMediaState posts the same event type with lesson
        // number -1 and true.
        BookDbHelper.getInstance().updateLessonStatus(mc, 3, courseId, lessonNo);
        BookDbHelper.getInstance().updateLessonProgress(mc, courseId, lessonNo, 100);
        EventBus.getDefault().post(new LessonDownloadEvent(courseId, -1, lessonNo, false));
    }

    private static void broadcastDownloadEvent(String action, int bookId, int progress) {
        // Every book-level broadcast carries the same two extras, the book id and a progress
        // value.
        Intent intent = new Intent(action);
        intent.putExtra("KEY_DOWNLOAD_ID", bookId);
        intent.putExtra("KEY_DOWNLOAD_PROGRESS", progress);
        BroadcastSender.sendBroadcast(intent);
    }

    public static void stopDownload(BookQueryContext mc, int bookId, int mediaId) {
        // Fully downloaded books are left alone; others get status 2, their progress reset, a
        // "download_stop" broadcast and event code 2.
        if (!BookDbHelper.getInstance().isDownloaded(mc, bookId)) {
            BookDbHelper.getInstance().updateStatus(mc, bookId, mediaId, 2);
            BookDbHelper.getInstance().resetProgress(mc, bookId, mediaId);
            broadcastDownloadEvent("download_stop", bookId, 0);
            EventBus.getDefault().post(new BookDownloadEvent(2, bookId, 0));
        }
    }

    public static void markLessonStopped(BookQueryContext mc, int courseId, int lessonNo) {
        BookDbHelper.getInstance().updateLessonStatus(mc, 2, courseId, lessonNo);
        Intent intent = new Intent("lesson_download_stop");
        intent.putExtra("KEY_PARAM_COURSE_ID", courseId);
        intent.putExtra("KEY_PARAM_LESSON_NO", lessonNo);
        BroadcastSender.sendBroadcast(intent);
    }

    public static void updateLessonProgress(BookQueryContext mc, int courseId, int lessonNo, int percent) {
        // Writes the percent before broadcasting it with the course, lesson and percent extras.
        BookDbHelper.getInstance().updateLessonProgress(mc, courseId, lessonNo, percent);
        Intent intent = new Intent("lesson_download_update_progress");
        intent.putExtra("KEY_PARAM_COURSE_ID", courseId);
        intent.putExtra("KEY_PARAM_LESSON_NO", lessonNo);
        intent.putExtra("KEY_PARAM_LESSON_PROGRESS", percent);
        BroadcastSender.sendBroadcast(intent);
    }

    public static void stopDownloadTask(int bookId) {
        // Stops through the manager on the executor without taking the manager lock.
        VVPApplication.instance.executor.execute(() -> {
            DatabaseConnection databaseConnection = DatabaseManager.getInstance().openDatabase();
            BookQueryContext mc = ClassroomDbHolder.getInstance().openDatabase();
            try {
                MediaPlaylistManager.getInstance().stop(databaseConnection, mc, bookId);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
                ClassroomDbHolder.getInstance().closeDatabase();
            }
        });
    }

    public static void markLessonWaiting(BookQueryContext mc, int courseId, int lessonNo) {
        BookDbHelper.getInstance().updateLessonStatus(mc, 4, courseId, lessonNo);
        Intent intent = new Intent("lesson_download_wait");
        intent.putExtra("KEY_PARAM_COURSE_ID", courseId);
        intent.putExtra("KEY_PARAM_LESSON_NO", lessonNo);
        BroadcastSender.sendBroadcast(intent);
    }

    public static void cancelDownload(BookQueryContext mc, int bookId, int mediaId) {
        BookDbHelper.getInstance().deleteDownload(mc, bookId);
    }

    public static void setMediaWaiting(BookQueryContext mc, int status, int bookId, int mediaId) {
        // Same guard as markMediaStarted; waiting is announced only by broadcast, with no EventBus
        // event.
        if (MediaPlaylistManager.getInstance().hasTask(bookId) && status != 3) {
            BookDbHelper.getInstance().updateStatus(mc, bookId, mediaId, 4);
            broadcastDownloadEvent("download_wait", bookId, 0);
        }
    }

    public static void pauseOrResume(BookQueryContext mc, PageInfo item) {
        try {
            // The page's paused flag picks the operation: true pauses the book, false resumes it.
            if (item.paused) {
                BookDbHelper.getInstance().pauseBook(mc, item.bookId);
            } else {
                BookDbHelper.getInstance().resumeBook(mc, item.bookId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void retryDownload(int bookId) {
        // Opens no database here; the manager call runs on the executor and its exceptions are
        // printed.
        VVPApplication.instance.executor.execute(() -> {
            try {
                MediaPlaylistManager.getInstance().retry(bookId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    // State 3 posts a completion event instead of a lesson broadcast.
    public static void updateMediaState(BookQueryContext mc, int state, int bookId, int mediaId) {
        // The database write happens for every state, including 3 and unknown states, before the
        // switch decides what to announce.
        BookDbHelper.getInstance().updateMediaStatus(mc, state, bookId, mediaId);
        String action;
        switch (state) {
            case 1:
                action = "lesson_download_start";
                break;
            case 2:
                action = "lesson_download_stop";
                break;
            case 3:
                EventBus.getDefault().post(new LessonDownloadEvent(bookId, mediaId, -1, true));
                return;
            case 4:
                action = "lesson_download_wait";
                break;
            case 5:
                action = "lesson_download_error";
                break;
            default:
                // Unknown states leave the action empty, which suppresses the broadcast below.
                action = "";
                break;
        }
        if (!TextUtils.isEmpty(action)) {
            Intent intent = new Intent(action);
            intent.putExtra("KEY_BOOK_ID", bookId);
            intent.putExtra("KEY_MEDIA_ID", mediaId);
            BroadcastSender.sendBroadcast(intent);
        }
    }

    public static void updateDownloadProgress(BookQueryContext mc, int state, int bookId, int mediaId, int progress) {
        // Progress passed with state 3 is ignored, so a late update does not touch the stored
        // progress of a finished item. Example: state 1 with 40 writes 40, broadcasts it and posts
        // event code 3.
        if (state != 3) {
            BookDbHelper.getInstance().updateProgress(mc, bookId, mediaId, progress);
            broadcastDownloadEvent("download_update_progress", bookId, progress);
            EventBus.getDefault().post(new BookDownloadEvent(3, bookId, progress));
        }
    }
}
