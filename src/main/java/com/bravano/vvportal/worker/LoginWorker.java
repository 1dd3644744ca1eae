/*
 * Runs the account login, registration, password-reset and account-bind requests off the calling
 * thread and reports each outcome as an EventBus event. Each public method queues a task on the
 * application executor, opens the shared database connection, passes the sign and parameter map to
 * the matching AppInitService handler, and posts that handler's int result in an event. Any
 * exception is logged and reported as result 0, so a subscriber gets one event per call either
 * way, and the connection is closed in finally whether or not the handler succeeded.
 */
package com.bravano.vvportal.worker;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.network.AppInitService;
import com.bravano.vvportal.login.event.BindAccountEvent;
import com.bravano.vvportal.login.event.LoginResultEvent;
import com.bravano.vvportal.login.event.RegisterResultEvent;
import com.bravano.vvportal.login.event.ResetPasswordEvent;
import com.bravano.vvportal.logs.ErrorLogger;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginWorker {
    /**
     * needPostResult plays no part in the work done here; it is only copied into the
     * LoginResultEvent on both the success and the failure path.
     */
    public static void loginAccount(final boolean needPostResult, final String sign, final Map<String, String> map) {
        VVPApplication.instance.executor.execute(() -> {

            DatabaseConnection databaseConnection = DatabaseManager.getInstance().openDatabase();

            try {
                int result = AppInitService.handleLoginResult(databaseConnection, sign, map);

                EventBus.getDefault().post(new LoginResultEvent(result, needPostResult));
            } catch (Exception e) {
                ErrorLogger.log(e);
                // 0 is the value posted on any exception, so a handler that returns 0 and a
                // handler that throws look the same to subscribers.
                EventBus.getDefault().post(new LoginResultEvent(0, needPostResult));
            } finally {
                // Paired with the open before the try; it runs on success, after a caught
                // exception, and also if posting the event itself throws.
                DatabaseManager.getInstance().closeDatabase();
            }

        });
    }

    /**
     * Same open, handle, post and close sequence as loginAccount, differing only in the handler
     * called and the event type posted.
     */
    public static void registerAccount(final String sign, final Map<String, String> map) {
        VVPApplication.instance.executor.execute(() -> {

            DatabaseConnection databaseConnection = DatabaseManager.getInstance().openDatabase();

            try {
                int result = AppInitService.handleRegisterResult(databaseConnection, sign, map);

                EventBus.getDefault().post(new RegisterResultEvent(result));

            } catch (Exception e) {
                EventBus.getDefault().post(new RegisterResultEvent(0));
                ErrorLogger.log(e);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        });
    }

    public static void resetPassword(final String sign, final Map<String, String> map) {
        VVPApplication.instance.executor.execute(() -> {

            DatabaseConnection databaseConnection = DatabaseManager.getInstance().openDatabase();

            try {
                int result = AppInitService.handleResetPasswordResult(databaseConnection, sign, map);

                EventBus.getDefault().post(new ResetPasswordEvent(result));

            } catch (Exception e) {
                ErrorLogger.log(e);
                EventBus.getDefault().post(new ResetPasswordEvent(0));
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }

        });
    }

    /**
     * Same sequence again; a bind result of 0 is also what any thrown exception is reported as.
     */
    public static void bindAccount(final String sign, final Map<String, String> map) {
        VVPApplication.instance.executor.execute(() -> {

            DatabaseConnection databaseConnection = DatabaseManager.getInstance().openDatabase();

            try {
                int result = AppInitService.handleBindResult(databaseConnection, sign, map);

                EventBus.getDefault().post(new BindAccountEvent(result));

            } catch (Exception e) {
                ErrorLogger.log(e);
                EventBus.getDefault().post(new BindAccountEvent(0));
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }

        });
    }
}
