package com.bravano.vvportal.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravano.vvportal.VVPApplication;

/** The push notification was dismissed (its delete intent, NotificationHelper): its messages are no longer pending. */
public class NotificationDeleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every dismissal clears all pending push messages the application holds.
        VVPApplication.instance.clearPushMessages();
    }
}
