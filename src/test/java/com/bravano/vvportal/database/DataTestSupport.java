package com.bravano.vvportal.database;

import com.bravano.vvportal.AppTestEnvironment;
import com.bravano.vvportal.VVPApplication;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Waits for the start's database work, drops the database singletons an earlier test opened in its own app's files,
 * and runs Room calls off the main thread.
 */
final class DataTestSupport {
    static void resetSingletons(Class<?>... classes) throws Exception {
        AppTestEnvironment.drain((VVPApplication) RuntimeEnvironment.getApplication());
        for (Class<?> c : classes) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    static <T> T onWorker(Callable<T> work) throws Exception {
        ExecutorService ex = Executors.newSingleThreadExecutor();
        try {
            return ex.submit(work).get();
        } finally {
            ex.shutdown();
        }
    }
}
