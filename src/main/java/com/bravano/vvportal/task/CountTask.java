/*
 * Counts database rows for one id in the background and delivers the number to a CountCallback in
 * onPostExecute. execute must be given at least one Integer, and only the first is read. The
 * connection comes from DatabaseManager and is closed in finally. The count is kept after
 * completion, so a later setCallback still delivers it.
 */
package com.bravano.vvportal.task;

import android.os.AsyncTask;

import com.bravano.vvportal.database.table.BookQueryHelper;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.logs.ErrorLogger;

/**
 * 向数据库查询数据个数的异步任务
 *
 * */
public class CountTask extends AsyncTask<Integer, Void, Integer> {
    private CountCallback callback;

    private boolean done;
    private int count;

    public CountTask(CountCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Integer... ids) {
        int count = 0;
        // A missing argument throws ArrayIndexOutOfBoundsException and a null one throws
        // NullPointerException, both before the database is opened.
        int id = ids[0].intValue();
        DatabaseConnection db = DatabaseManager.getInstance().openDatabase();
        try {
            // count stays 0 if the query throws, so 0 means either a zero count or a failure.
            count = BookQueryHelper.getInstance().count(db, id);
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
        return count;
    }

    @Override
    protected void onPostExecute(Integer count) {
        done = true;
        this.count = count;
        notifyCount(count);
    }

    public void setCallback(CountCallback callback) {
        this.callback = callback;
        if (done) {
            notifyCount(count);
        }
    }

    private void notifyCount(int count) {
        if (callback != null) {
            callback.onCount(count);
        }
    }

    public interface CountCallback {
        void onCount(int count);
    }
}
