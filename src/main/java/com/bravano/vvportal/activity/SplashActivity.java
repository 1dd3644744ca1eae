/*
 * Runs start-up as a chain of broadcasts, each action suffixed with this instance's tag. onCreate
 * registers for five actions and starts the token handshake. A token success loads the stored
 * distributors on a background thread and then requests the app info. An app-info success, or a
 * failure while a stored app-info time exists, opens the resolved home screen and finishes.
 * Network and server failures only set the status text.
 */
package com.bravano.vvportal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.prefs.AppPreferences;
import com.bravano.vvportal.support.AppInitHelper;
import com.publish.azRD933.R;

/**
 * The launcher: the token handshake, then the stored login and the app info, then the home screen
 * for the app type the server gave. A failed handshake shows its failure.
 */
public class SplashActivity extends FragmentActivity {
    /**
     * Class name plus creation time, so each splash instance gets a distinct suffix; it is passed
     * to every AppInitHelper request and appended to every action listened for.
     */
    private final String tag = SplashActivity.class.getSimpleName() + System.currentTimeMillis();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Strips the tag suffix: "APP_INIT_NET_FAIL" followed by the tag becomes
            // "APP_INIT_NET_FAIL". The filter only admits suffixed actions, so the cut is always
            // at the right length.
            String action = intent.getAction().substring(0, intent.getAction().length() - tag.length());
            switch (action) {
                case "APP_INIT_TOKEN_SUCCESS":
                    loadLoginAndAppInfo();
                    break;
                case "APP_INIT_NET_FAIL":
                    status.setText(R.string.network_init_net_fail);
                    break;
                case "APP_INIT_SERVER_FAIL":
                    status.setText(R.string.network_init_server_fail);
                    break;
                case "app_get_app_info_success":
                    goHome();
                    break;
                case "app_get_app_info_fail":
                    // Refused within the hour after the last success: the stored configuration stands.
                    if (AppPreferences.getAppInfoTime() > 0) {
                        // Re-applies the stored app type before going home, since no fresh app
                        // info arrived.
                        AppPreferences.applyAppType(AppPreferences.getAppType());
                        goHome();
                    } else {
                        status.setText(R.string.network_init_server_fail);
                    }
                    break;
            }
        }
    };
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        status = findViewById(R.id.splash_status);
        VVPApplication.instance.isSplashShown = true;
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"APP_INIT_TOKEN_SUCCESS", "APP_INIT_NET_FAIL", "APP_INIT_SERVER_FAIL",
                "app_get_app_info_success", "app_get_app_info_fail"}) {
            filter.addAction(action + tag);
        }
        BroadcastSender.registerReceiver(receiver, filter);
        // The launch count goes as a string, along with the current time.
        AppInitHelper.startInitWithToken(String.valueOf(VVPApplication.instance.launchCount), System.currentTimeMillis(), tag);
    }

    private void loadLoginAndAppInfo() {
        // The database work and the app-info request run on the app executor, off the main thread.
        VVPApplication.instance.executor.execute(() -> {
            try {
                // A member signed in last time (account_id) is refreshed from the server; else the stored login is read.
                String userId = TextUtils.isEmpty(VVPApplication.instance.accountId) ? null : VVPApplication.instance.accountId;
                AppInitHelper.loadLocalDistributors(DatabaseManager.getInstance().openDatabase(), userId, tag, true);
            } catch (Exception e) {
                // The exception is logged and the database still closed; the app info is requested
                // anyway, so a failed local load does not stop start-up.
                ErrorLogger.log(e);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
            AppInitHelper.getAppInfo(String.valueOf(VVPApplication.instance.launchCount), tag);
        });
    }

    private void goHome() {
        Intent intent = new Intent();
        // resolveLaunchActivity sets the intent's target home screen. finish removes the splash,
        // so Back from home does not return to it.
        VVPApplication.instance.resolveLaunchActivity(intent);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering ends the handling of any answers still in flight.
        BroadcastSender.unregisterReceiver(receiver);
        super.onDestroy();
    }
}
