/*
 * Measures the size of the book cache directory on a background thread and hands the byte count to
 * a SizeCallback in onPostExecute. If external storage is not mounted, or measuring throws, 0 is
 * reported. The result is kept, so a callback set with setCallback after completion receives it at
 * once.
 */
package com.bravano.vvportal.task;

import android.os.AsyncTask;

import com.bravano.vvportal.cache.CacheFiles;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.support.FileCacheUtils;

public class BookCacheSizeTask extends AsyncTask<Void, Void, Long> {
    private boolean done;
    private long size;

    private SizeCallback callback;

    public BookCacheSizeTask(SizeCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Long doInBackground(Void... params) {
        long bytes = 0;
        if (CacheFiles.isSdCardMounted()) {
            try {
                bytes = FileCacheUtils.sizeOf(CacheFiles.getBookRootDir(), this);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        return bytes;
    }

    @Override
    protected void onPostExecute(Long size) {
        done = true;
        this.size = size;
        notifySize(size);
    }

    public void setCallback(SizeCallback callback) {
        this.callback = callback;
        if (done) {
            notifySize(size);
        }
    }

    private void notifySize(long size) {
        if (callback != null) {
            callback.onSize(size);
        }
    }

    public interface SizeCallback {
        void onSize(long size);
    }
}
