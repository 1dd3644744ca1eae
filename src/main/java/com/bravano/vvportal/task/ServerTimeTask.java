package com.bravano.vvportal.task;

import android.os.AsyncTask;

import com.bravano.vvportal.cache.CacheFiles;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.support.FileCacheUtils;

/**
 * Keeps its result so a callback set after completion still receives it.
 */
public class ServerTimeTask extends AsyncTask<Void, Void, Long> {
    private boolean done;
    private long time;

    private TimeCallback callback;

    public ServerTimeTask(TimeCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Long doInBackground(Void... params) {
        long t = 0;
        // Result is the size from sizeOf on the book root directory; 0 without an SD card or on
        // failure.
        if (CacheFiles.isSdCardMounted()) {
            try {
                t = FileCacheUtils.sizeOf(CacheFiles.getBookRootDir(), this);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return t;
    }

    @Override
    protected void onPostExecute(Long time) {
        done = true;
        this.time = time.longValue();
        notifyTime(time.longValue());
    }

    /**
     * done is set in onPostExecute on the main thread, so call this from the main thread.
     */
    public void setCallback(TimeCallback callback) {
        this.callback = callback;
        if (done) {
            notifyTime(time);
        }
    }

    private void notifyTime(long time) {
        if (callback != null) {
            callback.onTime(time);
        }
    }

    public interface TimeCallback {
        void onTime(long time);
    }
}
