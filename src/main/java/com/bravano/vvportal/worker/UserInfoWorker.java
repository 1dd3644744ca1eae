/*
 * Runs user info edits and logout on the executor and reports each outcome as a broadcast. An edit
 * is submitted through ApiClient. On success the response is stored with
 * AppInitService.updateUserInfo in a second executor task; on error the edit may be resubmitted
 * once before failure is broadcast. Edit results carry flag 50, which adds the edit type to both
 * success and failure intents. Logout processes a response the caller already has and broadcasts
 * its result code.
 */
package com.bravano.vvportal.worker;

import android.content.Intent;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.network.ApiCallback;
import com.bravano.vvportal.network.ApiClient;
import com.bravano.vvportal.network.AppInitService;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.logs.ErrorLogger;

import java.io.Serializable;
import java.util.Map;

public class UserInfoWorker {
    /**
     * The error code travels under KEY_WORKER_DATA, not under the error code key used by edit
     * failures.
     */
    private static void sendLogoutFail(int errorCode) {
        Intent intent = new Intent();
        intent.setAction("setting_logout_fail");
        intent.putExtra("KEY_WORKER_DATA", errorCode);
        BroadcastSender.sendBroadcast(intent);
    }

    /**
     * The edit type is attached only for flag 50; other flags send just the code and the flag.
     */
    public static void sendEditInfoFail(int errorCode, int flag, int editType) {
        Intent intent = new Intent();
        intent.setAction("edit_info_fail");
        intent.putExtra("KEY_WORKER_ERROR_CODE", errorCode);
        intent.putExtra("KEY_WORKER_FLAG", flag);
        if (flag == 50) {
            intent.putExtra("KEY_WORKER_DATA_2", editType);
        }
        BroadcastSender.sendBroadcast(intent);
    }

    /**
     * This task only submits the request. Storing a successful response is queued as a separate
     * executor task in handleEditInfoResult.
     */
    public static void requestEditInfo(int type, Object data) {
        VVPApplication.instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Flag 50 marks edit-info results, and the edit type travels as KEY_WORKER_DATA_2 so
                    // receivers can tell which field finished.
                    ApiClient.submitEditInfo(type, data, new ApiCallback() {
                        // Counts retries for this callback instance; because the resubmission
                        // passes this, the count persists across attempts. On the first error 0 <
                        // 1 passes and retries becomes 1; on the second error 1 < 1 fails, so
                        // failure is broadcast.
                        private int retries;

                        @Override
                        public void onSuccess(String result, Map<String, String> header) {
                            handleEditInfoResult(50, result, type, header);
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // resubmit once with the same callback when the error allows a retry
                            if (ApiClient.shouldRetry(throwable) && retries++ < 1) {
                                try {
                                    ApiClient.submitEditInfo(type, data, this);
                                    return;
                                } catch (Exception e) {
                                    // If the resubmission throws, the error is logged and control
                                    // falls through to the failure broadcast.
                                    ErrorLogger.log(e);
                                }
                            }
                            sendEditInfoFail(0, 50, type);
                        }
                    });
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    // Covers an exception from the first submit itself, before any callback runs.
                    sendEditInfoFail(0, 50, type);
                }
            }
        });
    }

    /**
     * data is cast to Serializable; within this file it is the Integer code from updateUserInfo.
     */
    public static void sendEditInfoSuccess(Object data, int flag, int editType) {
        Intent intent = new Intent();
        intent.setAction("edit_info_success");
        intent.putExtra("KEY_WORKER_DATA", (Serializable) data);
        intent.putExtra("KEY_WORKER_FLAG", flag);
        if (flag == 50) {
            intent.putExtra("KEY_WORKER_DATA_2", editType);
        }
        BroadcastSender.sendBroadcast(intent);
    }

    private static void sendLogoutSuccess(int data) {
        Intent intent = new Intent();
        intent.setAction("setting_logout_success");
        intent.putExtra("KEY_WORKER_DATA", data);
        BroadcastSender.sendBroadcast(intent);
    }

    /**
     * Opens the database on the executor thread to apply the response, and sends the code from
     * updateUserInfo as success data whatever its value.
     */
    private static void handleEditInfoResult(final int flag, String result, final int editType, Map<String, String> header) {
        VVPApplication.instance.executor.execute(() -> {
            DatabaseConnection handle = DatabaseManager.getInstance().openDatabase();
            try {
                int code = AppInitService.updateUserInfo(handle, result, header);
                sendEditInfoSuccess(code, flag, editType);
            } catch (Exception e) {
                ErrorLogger.log(e);
                sendEditInfoFail(0, flag, editType);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Sends setting_logout_success with the service's code whatever its value; only an exception
     * produces setting_logout_fail with 0.
     */
    public static void executeLogout(String result, Map<String, String> header) {
        VVPApplication.instance.executor.execute(() -> {
            DatabaseConnection handle = DatabaseManager.getInstance().openDatabase();
            try {
                int code = AppInitService.logout(handle, result, header);
                sendLogoutSuccess(code);
            } catch (Exception e) {
                ErrorLogger.log(e);
                sendLogoutFail(0);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        });
    }
}
