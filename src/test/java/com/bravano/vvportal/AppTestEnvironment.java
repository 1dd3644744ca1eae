package com.bravano.vvportal;

import android.os.Environment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.prefs.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import portalserver.PortalServer;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs before Robolectric creates VVPApplication for each test: the stand-in server runs (ApiConfig reads its host
 * once), external storage is mounted, as on a device, the earlier test's app work (Rx's included) is stopped, and the
 * default EventBus an earlier test's start installed is dropped (the start installs it once per process), as are the
 * LocalBroadcastManager with the earlier tests' receivers and the database holders open on the earlier tests' files.
 */
public class AppTestEnvironment implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            // A server that cannot start fails the setup itself, before any test makes a request.
            PortalServer.local();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Rx's background work runs on the app's executor, so that a test's end stops it with the rest.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(VVPApplication.instance.executor));
        // Still the earlier test's app here; null when no earlier test has created one.
        VVPApplication last = VVPApplication.instance;
        if (last != null) {
            // An earlier app may never have made a request queue.
            if (last.requestQueue != null) {
                last.requestQueue.stop();
            }
            // The preferences object outlives the app that made it: each test starts as a fresh install.
            AppPreferences.prefs.edit().clear().commit();
            // Both executors are interrupted and given up to 5 seconds each; a task still running
            // after that does not stop the setup.
            for (ExecutorService executor : new ExecutorService[]{last.executor, last.initExecutor}) {
                executor.shutdownNow();
                try {
                    executor.awaitTermination(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // These are dropped only after the earlier executors have stopped, so that no task of the
        // earlier test runs while they are cleared.
        dropDefaultEventBus();
        drop(LocalBroadcastManager.class, "mInstance");
        drop(DatabaseManager.class, "instance");
        drop(ClassroomDbHolder.class, "instance");
    }

    /** Waits for the work the start handed to the app's executor. */
    public static void drain(VVPApplication app) throws InterruptedException {
        // After this the executor accepts no new tasks, so the wait cannot be extended by new
        // ones.
        app.executor.shutdown();
        // More than 20 seconds counts as a start that hangs.
        if (!app.executor.awaitTermination(20, TimeUnit.SECONDS)) {
            throw new IllegalStateException("start did not finish");
        }
    }

    /** The start again, as the next launch of the process runs it on what the last one stored. */
    public static void restart(VVPApplication app) throws InterruptedException {
        drain(app);
        // The start installs the default EventBus once per process, so it must be gone before
        // onCreate runs again.
        dropDefaultEventBus();
        app.onCreate();
    }

    private static void dropDefaultEventBus() {
        drop(EventBus.class, "defaultInstance");
    }

    /**
     * The field must be static; a name that is not declared fails with IllegalStateException.
     */
    private static void drop(Class<?> singleton, String field) {
        try {
            Field f = singleton.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
