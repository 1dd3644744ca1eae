/*
 * Gathers login side effects in one place: an asynchronous login that reports through EventBus,
 * checks of VVPApplication.readMode, and notifications after login or logout. Values 1, 2 and 3 of
 * readMode mean global, other and viewer login, and any other value is the unknown state. Every
 * state check returns false when the application instance is null. The login and logout
 * notifications resume a pending download retry and broadcast the new state.
 */
package com.bravano.vvportal.worker;

import android.content.Intent;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.network.AppInitService;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.download.DownloadDispatcher;
import com.bravano.vvportal.event.ViewerLoginEvent;
import com.bravano.vvportal.login.event.LoginEvent;
import com.bravano.vvportal.login.event.LoginFailEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.model.LoginNotifyEvent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginStateHelper {
    /**
     * Attaches the account and password to the event alongside the result code.
     */
    private static void postLoginEvent(int result, String account, String password) {
        LoginEvent loginEvent = new LoginEvent(result);
        loginEvent.account = account;
        loginEvent.password = password;
        EventBus.getDefault().post(loginEvent);
    }

    /**
     * Returns immediately; the response string and header are processed on the executor, and the
     * outcome is posted to EventBus from that thread.
     */
    public static void loginAsync(Map<String, String> header, String result, String account, String password) {
        VVPApplication.instance.executor.execute(() -> {
            DatabaseConnection handle = DatabaseManager.getInstance().openDatabase();
            try {
                // The returned code is posted as it is, so a failure code from the service still
                // goes out as LoginEvent. Only an exception produces LoginFailEvent with code 0.
                int code = AppInitService.login(handle, result, header);
                postLoginEvent(code, account, password);
            } catch (Exception e) {
                ErrorLogger.log(e);
                postLoginFailEvent();
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        });
    }

    public static boolean isViewerLoggedIn() {
        if (VVPApplication.instance == null) return false;
        return VVPApplication.instance.readMode == 3;
    }

    /**
     * True for any readMode other than 1, 2 or 3, for example 0. It returns false when the
     * instance is null, so a missing application never reads as unknown.
     */
    public static boolean isUnknownLoginState() {
        if (VVPApplication.instance != null) {
            int loginType = VVPApplication.instance.readMode;
            return loginType != 2 && loginType != 3 && loginType != 1;
        }
        return false;
    }

    public static boolean isGlobalLoggedIn() {
        if (VVPApplication.instance == null) return false;
        return VVPApplication.instance.readMode == 1;
    }

    public static boolean isOtherLoggedIn() {
        if (VVPApplication.instance == null) return false;
        return VVPApplication.instance.readMode == 2;
    }

    private static void postLoginFailEvent() {
        LoginFailEvent event = new LoginFailEvent(0);
        EventBus.getDefault().post(event);
    }

    /**
     * A positive retryTaskId is handed to DownloadDispatcher first. viewerLoginPending then picks
     * the broadcast action, and both branches clear the pending flag.
     */
    public static void notifyLoginSuccess() {
        if (VVPApplication.instance == null) return;
        Intent intent = new Intent();
        if (VVPApplication.instance.retryTaskId > 0) {
            DownloadDispatcher.retryDownload(VVPApplication.instance.retryTaskId);
        }
        // A pending viewer login becomes a completed one: viewerLoggedIn is set and
        // ViewerLoginEvent is posted in addition to the broadcast.
        if (VVPApplication.instance.viewerLoginPending) {
            intent.setAction("viewer_login_notify");
            VVPApplication.instance.viewerLoggedIn = true;
            VVPApplication.instance.viewerLoginPending = false;
            EventBus.getDefault().post(new ViewerLoginEvent());
        } else {
            // On the global path viewerLoggedIn is cleared, so the viewer flag does not outlive a
            // global login.
            intent.setAction("global_login_notify");
            VVPApplication.instance.viewerLoggedIn = false;
            VVPApplication.instance.viewerLoginPending = false;
        }
        // The broadcast and LoginNotifyEvent are sent on both paths.
        BroadcastSender.sendBroadcast(intent);
        EventBus.getDefault().post(new LoginNotifyEvent());
    }

    /**
     * Unlike notifyLoginSuccess, this still sends the logout broadcast when the application
     * instance is null; only the download retry depends on the instance.
     */
    public static void notifyLogoutSuccess() {
        if (VVPApplication.instance != null) {
            if (VVPApplication.instance.retryTaskId > 0) {
                DownloadDispatcher.retryDownload(VVPApplication.instance.retryTaskId);
            }
        }
        Intent intent = new Intent("logout_success");
        BroadcastSender.sendBroadcast(intent);
    }
}
