/*
 * A lazily created singleton that loads a page on the executor through AppInitService.loadPage,
 * using both the main and classroom databases, and reports the outcome by broadcast. A non-empty
 * sign is appended to the action, so callers can tell their own requests apart. A null or empty
 * sign gives the plain page_data_success or page_data_fail action.
 */
package com.bravano.vvportal.worker;

import android.content.Intent;
import android.text.TextUtils;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.network.AppInitService;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.logs.ErrorLogger;

public class PageDataWorker {

    /**
     * Private, so getInstance is the only way to obtain the instance.
     */
    private PageDataWorker() {

    }

    public static PageDataWorker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * For sign "_list" the action is page_data_fail_list; both calls in this file pass error code
     * 0.
     */
    private void sendPageDataFail(int errorCode, String sign) {
        Intent intent;
        if (!TextUtils.isEmpty(sign)) {
            intent = new Intent("page_data_fail" + sign);
        } else {
            intent = new Intent("page_data_fail");
        }
        intent.putExtra("KEY_WORKER_ERROR_CODE", errorCode);
        BroadcastSender.sendBroadcast(intent);
    }

    private void sendPageDataSuccess(String sign) {
        Intent intent;
        if (!TextUtils.isEmpty(sign)) {
            intent = new Intent("page_data_success" + sign);
        } else {
            intent = new Intent("page_data_success");
        }
        BroadcastSender.sendBroadcast(intent);
    }

    /**
     * Only a first value of 1 in the pair from loadPage counts as success. A failure result and an
     * exception both send error code 0 with the same sign.
     */
    public void loadPageData(final String body, final int pageType, final int pageDataId, final int appId, final String sign) {
        VVPApplication.instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                DatabaseConnection handle = DatabaseManager.getInstance().openDatabase();
                BookQueryContext classroomHandle = ClassroomDbHolder.getInstance().openDatabase();
                try {
                    if (AppInitService.loadPage(handle, classroomHandle, body, pageType, pageDataId, appId, 0, "").first == 1) {
                        sendPageDataSuccess(sign);
                        // The refresh is scoped to the loaded page, so only lists for
                        // pageDataId need reload.
                        BroadcastSender.sendUpdateItemListWithId(pageDataId);
                    } else {
                        sendPageDataFail(0, sign);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    sendPageDataFail(0, sign);
                } finally {
                    // Both handles are released whatever the outcome, including when loadPage
                    // throws.
                    DatabaseManager.getInstance().closeDatabase();
                    ClassroomDbHolder.getInstance().closeDatabase();
                }
            }
        });
    }

    /**
     * The JVM initializes this holder once, on the first call to getInstance, which creates the
     * single instance lazily.
     */
    private static class InstanceHolder {
        private static final PageDataWorker INSTANCE = new PageDataWorker();
    }
}
