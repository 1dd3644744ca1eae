package com.bravano.vvportal.database;

import com.bravano.vvportal.AppTestEnvironment;
import com.bravano.vvportal.VVPApplication;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Waits for the start's database work and drops the database singletons an earlier test opened in its own app's files.
 */
final class DataTestSupport {
    static void resetSingletons(Class<?>... classes) throws Exception {
        // The start's work is drained first, so it cannot reopen an instance after it is dropped.
        AppTestEnvironment.drain((VVPApplication) RuntimeEnvironment.getApplication());
        for (Class<?> c : classes) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // The next getInstance builds a fresh one over this app's files. Every class given
            // needs a static field named "instance".
            f.set(null, null);
        }
    }
}
