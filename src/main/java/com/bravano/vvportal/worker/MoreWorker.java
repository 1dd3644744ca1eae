/*
 * Loads more data on the executor from the main and classroom databases and broadcasts the result.
 * The action is a fixed prefix plus the caller's extra string, so a receiver can match only its
 * own requests. Success carries the loaded object under KEY_WORKER_DATA, and failure carries error
 * code 0 under KEY_WORKER_ERROR_CODE.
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

import java.io.Serializable;

public class MoreWorker {

    static void notifyMoreFailed(int error, String extra) {
        broadcastMoreFailed(error, extra);
    }

    /**
     * The loaded object is put into the intent as Serializable. For example, with extra "_home"
     * the actions are more_success_home and more_fail_home.
     */
    public static void fetchMoreData(final String extra, final String body) {
        VVPApplication.instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                DatabaseConnection handle = DatabaseManager.getInstance().openDatabase();
                BookQueryContext queryContext = ClassroomDbHolder.getInstance().openDatabase();
                try {
                    broadcastMoreSuccess(AppInitService.loadMore(handle, queryContext, body), extra);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    notifyMoreFailed(0, extra);
                } finally {
                    // Handles are closed in the reverse of the order they were opened, whether or
                    // not loadMore threw.
                    ClassroomDbHolder.getInstance().closeDatabase();
                    DatabaseManager.getInstance().closeDatabase();
                }
            }
        });
    }

    private static void broadcastMoreFailed(int errorCode, String sign) {
        Intent intent = new Intent("more_fail" + sign);
        intent.putExtra("KEY_WORKER_ERROR_CODE", errorCode);
        BroadcastSender.sendBroadcast(intent);
    }

    private static void broadcastMoreSuccess(Object result, String sign) {
        Intent intent = new Intent("more_success" + sign);
        intent.putExtra("KEY_WORKER_DATA", (Serializable) result);
        BroadcastSender.sendBroadcast(intent);
    }
}
