package com.bravano.vvportal.task;

import android.os.AsyncTask;

import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.download.record.RecordRepository;

/**
 * Saves records for firstId and secondId; thirdId and the two texts are only passed back to the
 * callback.
 */
public class SaveRecordsTask extends AsyncTask<Void, Void, Boolean> {
    private final int thirdId;
    private final String firstText, secondText;
    private int firstId, secondId;
    private SaveResultCallback callback;

    private boolean done;
    private boolean success;

    public SaveRecordsTask(int firstId, int secondId, int thirdId, String firstText, String secondText, SaveResultCallback callback) {
        this.firstId = firstId;
        this.secondId = secondId;
        this.thirdId = thirdId;
        this.firstText = firstText;
        this.secondText = secondText;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Both databases close in finally; an exception from saveRecords is not caught, so
        // onPostExecute and the callback are skipped.
        DatabaseConnection db = DatabaseManager.getInstance().openDatabase();
        BookQueryContext wdb = ClassroomDbHolder.getInstance().openDatabase();
        boolean success = false;
        try {
            success = RecordRepository.saveRecords(db, wdb, firstId, secondId, true);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
            ClassroomDbHolder.getInstance().closeDatabase();
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        done = true;
        this.success = success;
        notifyCallback();
    }

    /**
     * Replays the stored result at once when the task has already finished.
     */
    public void setCallback(SaveResultCallback callback) {
        this.callback = callback;
        if (done) {
            notifyCallback();
        }
    }

    private void notifyCallback() {
        if (callback != null) {
            // By position, firstId is chapterId, secondId is bookId and thirdId is uid in the
            // callback.
            callback.onSaveResult(success, firstId, secondId, thirdId, firstText, secondText);
        }
    }

    public interface SaveResultCallback {
        void onSaveResult(boolean success, int chapterId, int bookId, int uid, String readTitle, String readerCoverUrl);
    }
}
