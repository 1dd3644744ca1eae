/*
 * log() writes messages and caught errors to logcat under one tag, while logThrowable hands an
 * error to FileCacheUtils. init() installs CrashHandler as the default uncaught-exception handler.
 * That handler writes the report first and then passes the error on to whichever handler was set
 * before.
 */
package com.bravano.vvportal.logs;

import android.util.Log;

import com.bravano.vvportal.support.FileCacheUtils;

/**
 * Logcat for messages and caught errors; a crash report file (FileCacheUtils) for uncaught and unexpected ones.
 */
public final class ErrorLogger {
    private static final String TAG = "VVPortal";

    private static final class CrashHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler next;

        CrashHandler(Thread.UncaughtExceptionHandler next) {
            this.next = next;
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            logThrowable(e);
            // next is null when no default handler existed before init().
            if (next != null) {
                next.uncaughtException(t, e);
            }
        }
    }

    public static void init() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // The instanceof check stops repeated init() calls from wrapping the handler around
        // itself, which would write each crash twice.
        if (!(current instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(current));
        }
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void log(Throwable e) {
        Log.w(TAG, e);
    }

    public static boolean logThrowable(Throwable e) {
        return FileCacheUtils.logThrowable(e);
    }
}
