/*
 * Works in two stages. download asks the server for the archive location and, on success, passes
 * the response body to fetch on the application executor, so streaming and unpacking run off the
 * callback thread. fetch checks the reply and streams the archive to <bookId>.zip in the book
 * root. It then extracts the archive into the book's folder, sets the book status to 3 and reports
 * completion. The zip is deleted and the classroom database closed in finally, pairing the
 * openDatabase here with its closeDatabase whatever the outcome.
 */
package com.bravano.vvportal.download;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.CacheFiles;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.dao.book.BookDbHelper;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.ApiCallback;
import com.bravano.vvportal.network.ApiClient;
import com.bravano.vvportal.prefs.AppPreferences;

import net.lingala.zip4j.ZipFile;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Downloads a book queued in MediaPlaylistManager (which starts it): asks the server for its archive, fetches it and
 * unpacks it into the book's folder, reporting start, progress, completion and failure through
 * DownloadDispatcher. A book taken off the queue meanwhile is reported stopped.
 */
public class BookDownloader {
    public static void download(int bookId) {
        // The tag carries the book id, so each book's request has its own tag, and the stored
        // version goes with it.
        ApiClient.requestBookDownload("tag_book_download" + bookId, bookId, AppPreferences.getBookVersion(bookId), new ApiCallback() {
            @Override
            public void onSuccess(String body, Map<String, String> headers) {
                VVPApplication.instance.executor.execute(() -> fetch(bookId, body));
            }

            @Override
            public void onError(Throwable error) {
                // A failed request is reported as an error without any start event, since
                // markMediaStarted has not run.
                ErrorLogger.log(error);
                DownloadDispatcher.postDownloadError(bookId);
            }
        });
    }

    private static void fetch(int bookId, String body) {
        MediaPlaylistManager queue = MediaPlaylistManager.getInstance();
        // Opened here and closed in finally, which also runs on the early return when the task is
        // stopped.
        BookQueryContext mc = ClassroomDbHolder.getInstance().openDatabase();
        File zip = new File(CacheFiles.getBookRootDir(), bookId + ".zip");
        try {
            JSONObject json = new JSONObject(body);
            // A missing code reads as 0 through optInt, so it takes the error path like any code
            // other than 1, carrying the server's msg.
            if (json.optInt("code") != 1) {
                throw new IllegalStateException(json.optString("msg"));
            }
            // The start is reported only after the server accepts the request.
            DownloadDispatcher.markMediaStarted(mc, 0, bookId, 0);
            HttpURLConnection conn = (HttpURLConnection) new URL(json.getJSONObject("data").getString("url")).openConnection();
            if (conn.getResponseCode() != 200) {
                throw new IllegalStateException("HTTP " + conn.getResponseCode());
            }
            // total is -1 when the length is unknown. In that case p stays 0 and no progress
            // events are sent.
            long total = conn.getContentLengthLong(), done = 0;
            int shown = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(zip)) {
                byte[] buf = new byte[8192];
                // read returns -1 at end of stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    // The queue is checked before each chunk is written. On return, finally
                    // deletes the partial zip.
                    if (!queue.hasTask(bookId)) {
                        DownloadDispatcher.stopDownload(mc, bookId, 0);
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    // For total 1000000 and done 250000, p is 25.
                    int p = total > 0 ? (int) (done * 100 / total) : 0;
                    // Progress is reported in steps of at least 10 and never at 100. With shown
                    // 20, p 29 sends nothing and p 30 sends 30. The final 100 is left to
                    // downloadCompleted.
                    if (p >= shown + 10 && p < 100) {
                        shown = p;
                        DownloadDispatcher.updateDownloadProgress(mc, 1, bookId, 0, p);
                    }
                }
            }
            // Extraction runs after try-with-resources has closed the file, so the archive is
            // complete on disk.
            new ZipFile(zip).extractAll(CacheFiles.getBookDirPath(bookId));
            BookDbHelper.getInstance().updateBookStatus(mc, bookId, 3);
            DownloadDispatcher.downloadCompleted(mc, bookId, 0);
        } catch (Exception e) {
            ErrorLogger.log(e);
            DownloadDispatcher.postDownloadError(bookId);
        } finally {
            zip.delete();
            ClassroomDbHolder.getInstance().closeDatabase();
        }
    }
}
