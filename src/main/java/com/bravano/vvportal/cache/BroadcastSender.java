/*
 * Sends app-internal broadcasts through LocalBroadcastManager on the application instance, so only
 * receivers added through registerReceiver in this process get them. Most methods build an Intent
 * with a fixed action and optional extras, then pass it to sendBroadcast. notifyPaySuccess is the
 * one with branching: it reads and clears the application's payFromViewer flag and records viewer
 * payment state on the application. It then reports the payment as a broadcast and an EventBus
 * PaySuccessEvent, plus a MultimediaService notice outside the viewer. Series purchases and the
 * quit-viewer signal go through the application's executor before broadcasting.
 */
package com.bravano.vvportal.cache;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.database.table.BookQueryHelper;
import com.bravano.vvportal.entity.Goods;
import com.bravano.vvportal.event.PaySuccessEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.support.BookTypeChecker;
import com.bravano.vvportal.multimedia.playback.MultimediaService;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public final class BroadcastSender {

    /**
     * Puts the item id, type and period goods under the KEY_DETAIL_* extras read by detail
     * receivers; the caller supplies the Intent and its action.
     */
    private static void sendDetailBroadcast(int itemId, int itemType, Intent intent, Goods periodGoods){
        intent.putExtra("KEY_DETAIL_ITEM_ID",itemId);
        intent.putExtra("KEY_DETAIL_ITEM_TYPE",itemType);
        intent.putExtra("KEY_DETAIL_PERIOD_GOODS", periodGoods);
        sendBroadcast(intent);
    }

    public static void notifyPaySuccess(int itemId, int itemType, Goods periodGoods) {
        VVPApplication app = VVPApplication.instance;
        // The flag is read and reset at once, so it applies to a single payment; a later call
        // without a fresh set takes the non-viewer branch.
        boolean isFromViewer = app.payFromViewer;
        app.payFromViewer = false;
        if (isFromViewer) {
            // Viewer payments keep their result on the application object for later reading and
            // use viewer_book_pay_success whatever the item type.
            app.viewerPaySucceeded = true;
            app.viewerPaidItemId = itemId;
            app.viewerPaidGoods = periodGoods;
            Intent intent = new Intent("viewer_book_pay_success");
            EventBus.getDefault().post(new PaySuccessEvent(itemId,itemType));
            sendDetailBroadcast(itemId, itemType, intent, periodGoods);
        } else {
            // Clears an earlier viewer result so a stale viewerPaySucceeded is not read after a
            // payment made elsewhere.
            app.viewerPaySucceeded = false;
            Intent intent = new Intent();
            // Book and extra-book types share book_pay_success, while series types get
            // series_pay_success.
            if(BookTypeChecker.isBook(itemType) || BookTypeChecker.isExtraBookType(itemType))
                intent.setAction("book_pay_success");
            else if(BookTypeChecker.isSeries(itemType)){
                intent.setAction("series_pay_success");
                // This runs on the executor, so its series_buy_success_for_book broadcast has no
                // fixed order relative to the detail broadcast sent next.
                sendSeriesBuySuccessForBook(itemId);
            }
            sendDetailBroadcast(itemId, itemType, intent, periodGoods);
            EventBus.getDefault().post(new PaySuccessEvent(itemId,itemType));
            MultimediaService.onItemPaid(itemId, itemType);
        }
    }

    /**
     * Null is ignored, so callers may unregister a receiver that was never created.
     */
    public static void unregisterReceiver(BroadcastReceiver receiver) {
        if (receiver != null) LocalBroadcastManager.getInstance(VVPApplication.instance).unregisterReceiver(receiver);
    }

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter iFilter) {
        LocalBroadcastManager.getInstance(VVPApplication.instance).registerReceiver(receiver, iFilter);
    }

    public static void sendBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(VVPApplication.instance).sendBroadcast(intent);
    }

    /** Bound to the main looper, whichever thread first touches this class. */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized on the class, so concurrent kick notices are sent one at a time.
     */
    public static synchronized void sendBeenKick() {
        sendBroadcast(new Intent("been_kick"));
    }

    /**
     * 延迟 500 毫秒发送退出阅读器广播
     */
    public static void sendQuitViewer(){

        // The executor task only schedules the send; the broadcast itself runs on the main thread
        // through mainHandler after the delay.
        VVPApplication.instance.executor.execute(() ->
            mainHandler.postDelayed(() -> sendBroadcast(new Intent("quit_viewer")), 500)
        );

    }

    public static void sendCancelDataFragTask(){
        sendBroadcast(new Intent("cancel_data_frag_task"));
    }

    public static void sendUpdateItemList() {
        sendBroadcast(new Intent("update_item_list_success"));
    }

    public static void sendUpdateItemListNoRefresh() {
        // Uses the same action as sendUpdateItemList; receivers tell the variants apart by extras,
        // here UPDATE_ITEM_LIST_SUCCESS_NOT_REFRESH_VIEW set to true.
        Intent i = new Intent("update_item_list_success");
        i.putExtra("UPDATE_ITEM_LIST_SUCCESS_NOT_REFRESH_VIEW", true);
        sendBroadcast(i);
    }

    public static void sendUpdateItemListWithId(int dataId) {
        // Same action again, told apart by the PAGE_DATA_ID extra.
        Intent i = new Intent("update_item_list_success");
        i.putExtra("PAGE_DATA_ID", dataId);
        sendBroadcast(i);
    }

    public static void sendUpdateItemSuccess(int type, int itemId) {
        Intent i = new Intent("update_item_success");
        i.putExtra("ITEM_TYPE", type);
        i.putExtra("ITEM_ID", itemId);
        sendBroadcast(i);
    }

    public static void sendBookDetailLoaded() {
        sendBroadcast(new Intent("has_get_book_detail"));
    }

    public static void sendPurchaseGot() {
        sendBroadcast(new Intent("has_got_purchase"));
    }

    public static void sendRecRefreshData() {
        sendBroadcast(new Intent("rec_refresh_data_to_bs"));
    }

    public static void sendNoWifiAlert(boolean forceAlert) {
        Intent i = new Intent("action_net_connection_no_wifi");
        i.putExtra("FORCE_SHOW_NO_WIFI_ALERT", forceAlert);
        sendBroadcast(i);
    }

    public static void sendNoWifiDenyClick() {
        sendBroadcast(new Intent("action_no_wifi_deny_click"));
    }

    public static void sendAddCollToBookshelf() {
        sendBroadcast(new Intent("add_coll_to_bs"));
    }

    public static void sendBookDelCollSuccess(int id) {
        Intent intent = new Intent("book_detail_del_coll_success");
        // Collection-change broadcasts carry only the id, under the same KEY_DETAIL_ITEM_ID key
        // that the pay-success detail broadcast uses.
        intent.putExtra("KEY_DETAIL_ITEM_ID", id);
        sendBroadcast(intent);
    }

    public static void sendBookAddCollSuccess(int id) {
        Intent intent = new Intent("book_detail_add_coll_success");
        intent.putExtra("KEY_DETAIL_ITEM_ID", id);
        sendBroadcast(intent);
    }

    public static void sendSeriesAddCollSuccess(int id) {
        Intent intent = new Intent("series_detail_add_coll_success");
        intent.putExtra("KEY_DETAIL_ITEM_ID", id);
        sendBroadcast(intent);
    }

    public static void sendSeriesDelCollSuccess(int id) {
        Intent intent = new Intent("series_detail_del_coll_success");
        intent.putExtra("KEY_DETAIL_ITEM_ID", id);
        sendBroadcast(intent);
    }

    public static void sendSwitchToPurchase(boolean independent) {
        Intent intent = new Intent("personal_switch_to_purchase");
        intent.putExtra("KEY_INDEPENDENT", independent);
        sendBroadcast(intent);
    }

    public static void sendCloseSeriesDialog() {
        sendBroadcast(new Intent("close_series_dialog"));
    }

    public static void sendMultimediaPlayEnable() {
        sendBroadcast(new Intent("multimedia_play_btn_enable"));
    }

    private static void sendSeriesBuySuccessForBook(int bookId) {
        // Loads the book ids of the series for bookId on the application executor and broadcasts
        // them as a String list under KEY_SERIES_BOOK_ID_LIST.
        VVPApplication.instance.executor.execute(() -> {
            DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
            try {
                ArrayList<String> bookIdList = BookQueryHelper.getInstance().getSeriesBookIds(connection, String.valueOf(bookId));
                Intent intent = new Intent("series_buy_success_for_book");
                intent.putExtra("KEY_SERIES_BOOK_ID_LIST", bookIdList);
                sendBroadcast(intent);
            } catch (Exception e) {
                // If the query fails, the error is logged and no broadcast is sent.
                ErrorLogger.log(e);
            } finally {
                // Pairs with openDatabase above and runs even when the query throws.
                DatabaseManager.getInstance().closeDatabase();
            }
        });
    }
}
