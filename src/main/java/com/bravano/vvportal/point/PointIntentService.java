package com.bravano.vvportal.point;

import android.app.IntentService;
import android.content.Intent;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.network.ApiClient;

/** Sends the points a user earns by an action (1 share, 12 course opened) to the server, off the main thread. */
public class PointIntentService extends IntentService {
    public PointIntentService() {
        super("PointIntentService");
    }

    /**
     * Can be called from any thread; this only queues the intent, and onHandleIntent drops the
     * points of a guest.
     */
    public static void addPoint(int action, long value) {
        Intent intent = new Intent(VVPApplication.instance, PointIntentService.class);
        intent.putExtra("action", action);
        intent.putExtra("value", value);
        VVPApplication.instance.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Points are sent only while a user is signed in; a null intent is skipped.
        if (intent != null && ApiClient.isLoggedIn()) {
            ApiClient.addPoint(intent.getIntExtra("action", 0), intent.getLongExtra("value", 0));
        }
    }
}
