/*
 * Runs an old-cache cleanup in the background and reports an integer code to a ClassroomCallback.
 * Both databases are opened first and closed in finally. The cleanup runs while holding
 * MediaPlaylistManager's lock, so it does not overlap other code synchronized on that lock. The
 * code is clearOldCache's result, 0 if that call throws, or -1 when external storage is not
 * mounted or the database work throws. The result is kept, so a callback set after completion
 * still receives it.
 */
package com.bravano.vvportal.task;

import android.os.AsyncTask;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.CacheFiles;
import com.bravano.vvportal.database.ClassroomDatabase;
import com.bravano.vvportal.database.dao.book.BookDbWriter;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.download.MediaPlaylistManager;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.support.FileCacheUtils;

public class ClassroomSyncTask extends AsyncTask<Void, Void, Integer> {
    private ClassroomCallback callback;

    private boolean done;
    private int result;

    public ClassroomSyncTask(ClassroomCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // Both opens come before the try, so the matching closes in finally run whether the work
        // succeeds or throws.
        DatabaseManager.getInstance().openDatabase();
        BookQueryContext queryContext = ClassroomDbHolder.getInstance().openDatabase();

        Integer code;
        try {
            if (CacheFiles.isSdCardMounted()) {
                synchronized (MediaPlaylistManager.getInstance().getLock()) {
                    // Starting at 0 means a throwing clearOldCache reports 0 and skips the
                    // database deletions.
                    int freed = 0;
                    try {
                        freed = FileCacheUtils.clearOldCache();
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                    // Only a result of 1 writes the book database and deletes the current user's data and all
                    // cache rows.
                    if (freed == 1) {
                        BookDbWriter.clearDownloads(queryContext);

                        ClassroomDatabase classroomDatabase = ClassroomDatabase.getInstance(VVPApplication.instance);
                        classroomDatabase.userClassBookRelDao().deleteByUserId(VVPApplication.instance.account.id);
                        classroomDatabase.courseTemplateRefreshTimeDao().deleteAll();
                    }
                    code = Integer.valueOf(freed);
                }
            } else {
                // -1 keeps the no-storage case apart from cleanup results such as 0 and 1.
                code = -1;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            code = -1;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
            ClassroomDbHolder.getInstance().closeDatabase();
        }
        return code;
    }

    @Override
    protected void onPostExecute(Integer result) {
        done = true;
        // intValue cannot meet null, because every path that returns from doInBackground assigns
        // code first.
        this.result = result.intValue();
        notifyResult(result);
    }

    public void setCallback(ClassroomCallback callback) {
        this.callback = callback;
        if (done) {
            notifyResult(result);
        }
    }

    private void notifyResult(int result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public interface ClassroomCallback {
        void onResult(int code);
    }
}
