/*
 * Runs two background loads on the application executor and announces each outcome as a broadcast
 * whose action names success or failure. Each load opens a database connection and calls into
 * AppInitService. The buy list load counts only a result of 1 as success, and the page load checks
 * the first value of the returned pair. An exception is logged and reported with the failure
 * action. Connections are closed in finally blocks, so each openDatabase is matched by a
 * closeDatabase even when the call throws.
 */
package com.bravano.vvportal.worker;

import android.content.Intent;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.network.AppInitService;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.logs.ErrorLogger;

public class BuyListWorker {

    static void broadcastSuccess(String action) {
        sendBroadcastIntent(action);
    }

    /**
     * Returns at once because the lookup runs on the executor; the caller learns the outcome only
     * from the get_buy_list_success or get_buy_list_fail broadcast.
     */
    public static void fetchBuyList(final String uid, final int type) {
        VVPApplication.instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                DatabaseConnection handle = DatabaseManager.getInstance().openDatabase();
                try {
                    int result = AppInitService.getBuyList(handle, uid, type);
                    // Any other result, such as 0 or a negative code, is sent as failure.
                    if (result == 1) {
                        broadcastSuccess("get_buy_list_success");
                    } else {
                        broadcastFail("get_buy_list_fail");
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    broadcastFail("get_buy_list_fail");
                } finally {
                    DatabaseManager.getInstance().closeDatabase();
                }
            }
        });
    }

    static void broadcastFail(String action) {
        sendBroadcast(action);
    }

    private static void sendBroadcast(String action) {
        BroadcastSender.sendBroadcast(new Intent(action));
    }

    private static void sendBroadcastIntent(String action) {
        BroadcastSender.sendBroadcast(new Intent(action));
    }

    /**
     * Loads page data with fixed page arguments and opens both the main and classroom databases.
     * On success it also asks listeners to refresh item lists without scoping the refresh to a
     * page id.
     */
    public static void fetchPageData(final String body) {
        VVPApplication.instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                DatabaseConnection handle = DatabaseManager.getInstance().openDatabase();
                BookQueryContext classroomHandle = ClassroomDbHolder.getInstance().openDatabase();
                try {
                    if (AppInitService.loadPage(handle, classroomHandle, body, 8, 5, 1583741305, 0, "").first == 1) {
                        broadcastSuccess("get_page_data_success");
                        // Sent only on success and only after the success action.
                        BroadcastSender.sendUpdateItemList();
                    } else {
                        broadcastFail("get_page_data_fail");
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    broadcastFail("get_page_data_fail");
                } finally {
                    // Both handles opened before the try are released here, whatever the outcome.
                    DatabaseManager.getInstance().closeDatabase();
                    ClassroomDbHolder.getInstance().closeDatabase();
                }
            }
        });
    }
}
