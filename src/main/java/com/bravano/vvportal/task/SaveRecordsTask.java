/*
 * Saves reading records through RecordRepository in the background with both databases open, then
 * reports success together with the task's inputs to a SaveResultCallback. Both connections are
 * closed in finally even if saveRecords throws. That exception still leaves doInBackground, so
 * onPostExecute does not run. The result is stored, so a callback set after completion still
 * receives it.
 */
package com.bravano.vvportal.task;

import android.os.AsyncTask;

import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.download.record.RecordRepository;

/**
 * Saves records for chapterId and bookId; uid and the two texts are only passed back to the
 * callback.
 */
public class SaveRecordsTask extends AsyncTask<Void, Void, Boolean> {
    private final int uid;
    private final String readTitle, readerCoverUrl;
    private int chapterId, bookId;
    private SaveResultCallback callback;

    private boolean done;
    private boolean success;

    public SaveRecordsTask(int chapterId, int bookId, int uid, String readTitle, String readerCoverUrl, SaveResultCallback callback) {
        this.chapterId = chapterId;
        this.bookId = bookId;
        this.uid = uid;
        this.readTitle = readTitle;
        this.readerCoverUrl = readerCoverUrl;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        DatabaseConnection db = DatabaseManager.getInstance().openDatabase();
        BookQueryContext queryContext = ClassroomDbHolder.getInstance().openDatabase();
        boolean success = false;
        try {
            success = RecordRepository.saveRecords(db, queryContext, chapterId, bookId, true);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
            ClassroomDbHolder.getInstance().closeDatabase();
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        done = true;
        // Kept in a field because notifyCallback takes no arguments and may run again from a later
        // setCallback.
        this.success = success;
        notifyCallback();
    }

    public void setCallback(SaveResultCallback callback) {
        this.callback = callback;
        if (done) {
            notifyCallback();
        }
    }

    private void notifyCallback() {
        if (callback != null) {
            // Every value is read from fields, so a late setCallback receives exactly what the
            // first delivery sent.
            callback.onSaveResult(success, chapterId, bookId, uid, readTitle, readerCoverUrl);
        }
    }

    public interface SaveResultCallback {
        void onSaveResult(boolean success, int chapterId, int bookId, int uid, String readTitle, String readerCoverUrl);
    }
}
