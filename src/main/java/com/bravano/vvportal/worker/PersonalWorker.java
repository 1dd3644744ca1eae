/*
 * Runs personal-area, book and activation requests on the application executor and reports results
 * through two channels: broadcast Intents sent through BroadcastSender, and EventBus events for
 * book download and book detail. An int flag selects the action name for the personal broadcasts
 * (80, 81, 82 and 83 each map to one success and one fail action) and the same flag is echoed in
 * the Intent extras. Database-backed tasks open the shared connection, and for message loading
 * also the classroom holder, and close them in finally. Activation is a two-stage chain:
 * requestBookDetail issues the network call, and handleBookDetailResult parses and stores the
 * reply on a second executor task, then reports by broadcast or through the QR helper.
 */
package com.bravano.vvportal.worker;

import android.content.Intent;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.entity.QrEntity;
import com.bravano.vvportal.database.LocalDataStore;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.network.ApiCallback;
import com.bravano.vvportal.network.ApiClient;
import com.bravano.vvportal.network.AppInitService;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.prefs.AppPreferences;
import com.bravano.vvportal.support.AppTypeChecks;
import com.bravano.vvportal.support.QrCodeHelper;
import com.bravano.vvportal.bookshelf.BookshelfHelper;

import java.io.Serializable;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PersonalWorker {

    /**
     * A flag outside 80, 81, 82 and 83 sets no action; the error code and flag extras are still
     * added and the Intent is still sent.
     */
    public static void broadcastPersonalFail(int errorCode, int flag) {
        Intent intent = new Intent();

        if (flag == 80) {
            intent.setAction("personal_user_info_fail");
        } else if (flag == 81) {
            intent.setAction("personal_message_message_fail");
        } else if (flag == 83) {
            intent.setAction("personal_message_personal_fail");
        } else if (flag == 82) {
            intent.setAction("personal_buy_list_fail");
        }

        intent.putExtra("KEY_WORKER_ERROR_CODE", errorCode);
        intent.putExtra("KEY_WORKER_FLAG", flag);

        BroadcastSender.sendBroadcast(intent);
    }

    /**
     * The server call's return is only compared with 1; any other value, like an exception,
     * produces the fail broadcast with error code 0.
     */
    public static void submitPersonalAction(final int flag, final int id, final String sign) {
        VVPApplication.instance.executor.execute(() -> {

            DatabaseConnection databaseConnection = DatabaseManager.getInstance().openDatabase();

            try {
                if (AppInitService.postPersonalAction(databaseConnection, sign, id) == 1) {
                    PersonalWorker.broadcastPersonalSuccess(flag, null);
                } else {
                    PersonalWorker.broadcastPersonalFail(0, flag);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                PersonalWorker.broadcastPersonalFail(0, flag);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * resultData must be Serializable or null, because the cast below is checked at runtime;
     * inside the callers' try blocks a ClassCastException here turns into a fail broadcast.
     */
    public static void broadcastPersonalSuccess(int flag, Object resultData) {
        Intent intent = new Intent();

        if (flag == 80) {
            intent.setAction("personal_user_info_success");
        } else if (flag == 81) {
            intent.setAction("personal_message_message_success");
        } else if (flag == 83) {
            intent.setAction("personal_message_personal_success");
        } else if (flag == 82) {
            intent.setAction("personal_buy_list_success");
        }

        intent.putExtra("KEY_WORKER_FLAG", flag);
        // Casting null passes null through, which is what submitPersonalAction and the flag-83
        // branch of loadPersonalData send as data.
        intent.putExtra("KEY_WORKER_DATA", (Serializable) resultData);

        BroadcastSender.sendBroadcast(intent);
    }

    /**
     * Only flags 83 and 81 do any work; any other flag opens and closes both holders and
     * broadcasts nothing. Flag 83 runs loadPersonalMessages and broadcasts success with no
     * payload, while flag 81 sends the list returned by loadMessages as the payload.
     */
    public static void loadPersonalData(final String sign, final int flag, final boolean renewToken, final int type, final int countPerPage) {
        VVPApplication.instance.executor.execute(() -> {

            DatabaseConnection databaseConnection = DatabaseManager.getInstance().openDatabase();
            BookQueryContext bookQueryContext = ClassroomDbHolder.getInstance().openDatabase();

            try {
                if (flag == 83) {
                    AppInitService.loadPersonalMessages(databaseConnection, bookQueryContext, sign, renewToken, type, countPerPage);
                    PersonalWorker.broadcastPersonalSuccess(flag, null);
                } else if (flag == 81) {
                    Object list = AppInitService.loadMessages(databaseConnection, bookQueryContext, sign, renewToken, type, countPerPage);
                    PersonalWorker.broadcastPersonalSuccess(flag, list);
                }

            } catch (Exception e) {
                ErrorLogger.log(e);
                PersonalWorker.broadcastPersonalFail(0, flag);
            } finally {
                // Closes in reverse order of opening: the classroom holder first, then the main
                // connection.
                ClassroomDbHolder.getInstance().closeDatabase();
                DatabaseManager.getInstance().closeDatabase();
            }
        });
    }

    public static void updatePersonalInfo(int flag, String sign, Map<String, String> map) {
        VVPApplication.instance.executor.execute(() -> {

            DatabaseConnection databaseConnection = DatabaseManager.getInstance().openDatabase();

            try {
                AppInitService.updateUserInfo(databaseConnection, sign, map);

                // 0 is autoboxed to an Integer, which passes the Serializable cast in
                // broadcastPersonalSuccess; the update call returns nothing used here, so only an
                // exception leads to the fail broadcast.
                PersonalWorker.broadcastPersonalSuccess(flag, 0);

            } catch (Exception e) {
                ErrorLogger.log(e);
                PersonalWorker.broadcastPersonalFail(0, flag);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * When ApiClient reports no network, no task is queued and no DownloadBookEvent is posted.
     * When needCheckBookType is true, the download goes ahead only if checkLoginState with 4
     * returns true; otherwise the task just closes the connection without posting anything.
     */
    public static void downloadBook(final boolean needCheckBookType, final int bookId, final String sign, final boolean reloadIndex, final int zipSize, final boolean backUp, final int showLimit) {
        if (ApiClient.isNetworkAvailable()) {

            VVPApplication.instance.executor.execute(() -> {

                DatabaseConnection databaseConnection = DatabaseManager.getInstance().openDatabase();

                try {
                    if (!needCheckBookType || ApiClient.checkLoginState(databaseConnection, 4)) {

                        // The version stored for this bookId is sent along with the download
                        // request.
                        long bookVer = AppPreferences.getBookVersion(bookId);

                        ApiClient.requestBookDownload(sign, bookId, bookVer, new ApiCallback() {
                            @Override
                            public void onSuccess(String result, Map<String, String> headers) {
                                // Success carries every caller option through to the subscriber;
                                // the failure events below keep only zipSize.
                                EventBus.getDefault().post(new DownloadBookEvent(true, result, reloadIndex, zipSize, backUp, bookId, showLimit));
                            }

                            @Override
                            public void onError(Throwable error) {
                                EventBus.getDefault().post(new DownloadBookEvent(false, zipSize));
                            }
                        });
                    }
                } catch (Exception e) {
                    // An exception while checking state or issuing the request is reported with
                    // the same failure event as a network error, but it is not logged.
                    EventBus.getDefault().post(new DownloadBookEvent(false, zipSize));
                } finally {
                    DatabaseManager.getInstance().closeDatabase();
                }
            });
        }
    }

    /**
     * Same guard structure as downloadBook with check value 9; bookId and reloadDetailPage are
     * echoed in every BookDetailEvent, and each failure carries null data.
     */
    public static void fetchBookDetail(final boolean reloadDetailPage, final boolean checkBookType, final int bookId, final String sign) {
        if (ApiClient.isNetworkAvailable()) {

            VVPApplication.instance.executor.execute(() -> {

                DatabaseConnection databaseConnection = DatabaseManager.getInstance().openDatabase();

                try {
                    if (!checkBookType || ApiClient.checkLoginState(databaseConnection, 9)) {

                        ApiClient.requestBookDetail(sign, bookId, new ApiCallback() {
                            @Override
                            public void onSuccess(String result, Map<String, String> headers) {
                                EventBus.getDefault().post(new BookDetailEvent(reloadDetailPage, bookId, true, result));
                            }

                            @Override
                            public void onError(Throwable error) {
                                EventBus.getDefault().post(new BookDetailEvent(reloadDetailPage, bookId, false, null));
                            }
                        });

                    }
                } catch (Exception e) {
                    EventBus.getDefault().post(new BookDetailEvent(reloadDetailPage, bookId, false, null));
                } finally {
                    DatabaseManager.getInstance().closeDatabase();
                }
            });
        }
    }

    private static void broadcastActivateSuccess() {
        Intent intent = new Intent("activate_success");
        BroadcastSender.sendBroadcast(intent);
    }

    private static void broadcastActivateFail(int errorCode) {
        Intent intent = new Intent("activate_fail");
        intent.putExtra("API_RESULT", errorCode);
        BroadcastSender.sendBroadcast(intent);
    }

    private static void broadcastGetServiceSuccess() {
        Intent intent = new Intent("get_service_success");
        BroadcastSender.sendBroadcast(intent);
    }

    private static void broadcastGetServiceFail() {
        Intent intent = new Intent("get_service_fail");
        BroadcastSender.sendBroadcast(intent);
    }

    /**
     * Without a QR entity the raw result goes out in the activate_fail broadcast. For a QR scan, 0
     * is replaced by Integer.MIN_VALUE before reaching QrCodeHelper, so 0 is never sent on that
     * path; e.g. result 0 becomes -2147483648, while result 5 is passed on unchanged.
     */
    private static void notifyCallbackResult(QrEntity qrEntity, int result) {
        if (qrEntity == null) {
            broadcastActivateFail(result);
        } else {
            // qr code scan
            if (result == 0) {
                result = Integer.MIN_VALUE;
            }
            QrCodeHelper.sendFailBroadcast(qrEntity, result);
        }
    }

    /**
     * Only sign reaches the network call; the book fields and qrEntity are captured by the
     * callback and handed to handleBookDetailResult on success. A network error and an exception
     * while issuing the call both report result 0 through notifyCallbackResult.
     */
    public static void requestBookDetail(final String sign, final int bid, final int type, final int subId, final int categoryId, final String currency, final String price, final QrEntity qrEntity) {
        VVPApplication.instance.executor.execute(() -> {
            try {
                ApiClient.requestActivation(sign, new ApiCallback() {
                    @Override
                    public void onSuccess(String result, Map<String, String> headers) {
                        PersonalWorker.handleBookDetailResult(result, bid, type, subId, categoryId, currency, price, qrEntity, headers);
                    }

                    @Override
                    public void onError(Throwable error) {
                        PersonalWorker.notifyCallbackResult(qrEntity, 0);
                    }
                });
            } catch (Exception e) {
                ErrorLogger.log(e);
                PersonalWorker.notifyCallbackResult(qrEntity, 0);
            }
        });
    }

    /**
     * Runs as its own executor task with its own database connection, opened here and closed in
     * finally.
     */
    private static void handleBookDetailResult(final String json, final int bid, final int type, final int subId, final int categoryId, final String currency, final String price, final QrEntity qrEntity, final Map<String, String> headers) {
        VVPApplication.instance.executor.execute(() -> {
            DatabaseConnection databaseConnection = DatabaseManager.getInstance().openDatabase();

            try {
                int result = AppInitService.parseActivateResult(databaseConnection, json, qrEntity, true, null, null, headers);

                // 1 is the only success value; any other parsed result is forwarded unchanged to
                // notifyCallbackResult.
                if (result == 1) {
                    if (AppTypeChecks.isTypeThreeOrFive()) {
                        // -1 in bid, type or subId skips the purchase record, as does a QR entity
                        // that reports its record as skipped; e.g. bid 12 with type -1 saves
                        // nothing.
                        if (bid != -1 && type != -1 && subId != -1 && (qrEntity == null || !qrEntity.isRecordSkipped())) {
                            LocalDataStore.saveBookPurchase(bid, type, subId, categoryId, currency, price, null);
                        }
                    }

                    // Runs after every successful activation, also when the purchase record was
                    // skipped or the app type check returned false.
                    BookshelfHelper.updateBook(bid);

                    // Without a QR entity success is broadcast directly; with one, the QR helper
                    // is called with true instead and no activate_success broadcast is sent.
                    if (qrEntity == null) {
                        broadcastActivateSuccess();
                    } else {
                        QrCodeHelper.fetchQrEntityOnce(qrEntity, true);
                    }
                } else {
                    PersonalWorker.notifyCallbackResult(qrEntity, result);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                PersonalWorker.notifyCallbackResult(qrEntity, 0);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Listeners see only two outcomes: result 1 gives get_service_success, and any other result or
     * an exception gives get_service_fail, neither with extras.
     */
    public static void checkService(final String scanString, final int verifyType) {
        VVPApplication.instance.executor.execute(() -> {
            DatabaseConnection databaseConnection = DatabaseManager.getInstance().openDatabase();

            try {
                int result = AppInitService.checkService(databaseConnection, scanString, verifyType);

                if (result == 1) {
                    PersonalWorker.broadcastGetServiceSuccess();
                } else {
                    PersonalWorker.broadcastGetServiceFail();
                }

            } catch (Exception e) {
                ErrorLogger.log(e);
                PersonalWorker.broadcastGetServiceFail();
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        });
    }
}
