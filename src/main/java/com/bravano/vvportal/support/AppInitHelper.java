/*
 * Drives the app's start-up network steps (token request, member info, app info and region) by
 * queuing each on the application's init executor and reporting outcomes as local broadcasts whose
 * action is a fixed prefix plus the caller's tag. The token, member and app-info callbacks each
 * re-queue on that executor, open the shared database, parse through AppInitService and close the
 * database in finally. Member data also lands in the application's account fields, either from the
 * network or from locally stored accounts. Resource-path lookups and share-link answers are
 * reported through EventBus events instead of broadcasts.
 */
package com.bravano.vvportal.support;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.cache.Md5Utils;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.database.table.MemberDao;
import com.bravano.vvportal.entity.Account;
import com.bravano.vvportal.event.ErrorEvent;
import com.bravano.vvportal.event.FilePathEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.ApiCallback;
import com.bravano.vvportal.network.ApiClient;
import com.bravano.vvportal.network.AppInitService;
import com.bravano.vvportal.prefs.AppPreferences;

import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public final class AppInitHelper {

    /**
     * Skips the broadcast entirely when tag is null or empty, so a caller without a tag gets no
     * app-info result.
     */
    private static void sendGetAppInfoFail(String tag) {
        if (!TextUtils.isEmpty(tag))
            BroadcastSender.sendBroadcast(new Intent("app_get_app_info_fail" + tag));
    }

    private static void sendGetAppInfoSuccess(String tag) {
        if (!TextUtils.isEmpty(tag))
            BroadcastSender.sendBroadcast(new Intent("app_get_app_info_success" + tag));
    }

    // 子类型为 0 时转换为 5
    public static int normalizeType(final int type, final int subType) {
        // Only a type that passes isCodeThree together with subType 0 becomes 5; any other
        // subType, or a type failing the check, is returned unchanged.
        return AppTypeChecks.isCodeThree(type) && subType == 0 ? 5 : type;
    }

    /**
     * These package-visible entry points are used by the anonymous ApiCallback classes below, and
     * they only forward to the private broadcast senders.
     */
    static void onInitNetFail(String tag) {
        sendInitNetFail(tag);
    }

    static void onGetAppInfoFail(String tag) {
        sendGetAppInfoFail(tag);
    }

    /**
     * Derives a token and a request signature as MD5 hashes of the package name, a random UUID and
     * the current millisecond time, with a fixed numeric suffix on the signature's input, so each
     * call yields fresh values. Nothing is sent when encryptTyp or tag is null; otherwise
     * startTime travels as its decimal string.
     */
    public static void startInitWithToken(String encryptTyp, long startTime, String tag) {
        String typ = VVPApplication.instance.getPackageName() + UUID.randomUUID().toString() + System.currentTimeMillis();
        String uuid = VVPApplication.instance.getPackageName() + UUID.randomUUID().toString() + System.currentTimeMillis() + "1583741305";
        String token = Md5Utils.md5OfString(typ);
        String reqSign = Md5Utils.md5OfString(uuid);

        if (encryptTyp == null || tag == null) return;
        requestInitToken(encryptTyp, token, reqSign, String.valueOf(startTime), tag);
    }

    public static void getAppInfo(String encryptTyp, String tag) {
        // With no network, failure is reported at once and nothing is requested.
        if (!ApiClient.isNetworkAvailable()) {
            sendGetAppInfoFail(tag);
            return;
        }

        long lastSuccessTime = AppPreferences.getAppInfoTime();
        long time = System.currentTimeMillis() / 1000;

        // Both values are in seconds: with a stored 1000 and a clock of 4000, 3000 < 3600 reports
        // failure without a request; at 4600 the difference reaches 3600 and the request goes out.
        if ((time - lastSuccessTime) < 3600L) {
            sendGetAppInfoFail(tag);
            return;
        }

        requestAppInfo(encryptTyp, tag);
    }

    /**
     * Returns true only when locally stored accounts were found and installed. Every other path
     * returns false, including those that start a background member request whose outcome arrives
     * later as a broadcast. With needToLoad set and both strings present, the local table is not
     * consulted at all.
     */
    public static boolean loadLocalDistributors(DatabaseConnection connection, String userId, String reqSign, boolean needToLoad) {
        if (needToLoad && userId != null && reqSign != null) {
            requestMemberInfo(userId, reqSign);
        } else {
            Account[] accounts = MemberDao.getInstance().queryAccounts(connection);
            // The first array slot wins for account when present, falling back to the second;
            // newAccount always takes the second slot, even when it is null.
            if (accounts[0] != null || accounts[1] != null) {
                if (accounts[0] != null) {
                    VVPApplication.instance.account = accounts[0];
                } else {
                    VVPApplication.instance.account = accounts[1];
                }
                VVPApplication.instance.newAccount = accounts[1];
                return true;
            } else if (userId != null && reqSign != null) {
                requestMemberInfo(userId, reqSign);
            }
        }
        return false;
    }

    /**
     * Runs the token request off the caller's thread. A missing network, a thrown exception or an
     * error callback all end in the net-fail broadcast, while a success is handed to
     * handleTokenResult.
     */
    private static void requestInitToken(String encryptTyp, final String token, final String reqSign, final String time, final String tag) {
        VVPApplication.instance.initExecutor.execute(() -> {
            try {
                if (ApiClient.isNetworkAvailable()) {
                    ApiClient.requestToken(reqSign, token, encryptTyp, new ApiCallback() {
                        @Override
                        public void onSuccess(String result, Map<String, String> header) {
                            handleTokenResult(header, result, token, reqSign, time, tag);
                        }

                        @Override
                        public void onError(Throwable error) {
                            ErrorLogger.log(error);
                            AppInitHelper.onInitNetFail(tag);
                        }
                    });
                } else {
                    sendInitNetFail(tag);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                sendInitNetFail(tag);
            }
        });
    }

    /**
     * Re-queues on the init executor so parsing and database work run there rather than inside the
     * callback. Only the success value also sets the preference flag, before the success
     * broadcast.
     */
    private static void handleTokenResult(Map<String, String> header, String result, String token, String reqSign, String time, String tag) {
        VVPApplication.instance.initExecutor.execute(() -> {

            DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
            try {
                //正确返回为1
                int apiResult = AppInitService.parseTokenResult(connection, header, result, token, reqSign, time);
                if (apiResult == 1) {
                    AppPreferences.setNotVersion2_2(true);
                    sendInitTokenSuccess(tag);
                } else {
                    sendInitServerFail(tag);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                sendInitServerFail(tag);
            } finally {
                // Closing in finally keeps each openDatabase call paired with a close, even when
                // parsing throws.
                DatabaseManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Has the same shape as requestInitToken: network failures broadcast net-fail, and a success
     * goes to handleMemberResult.
     */
    private static void requestMemberInfo(String reqSign, String tag) {
        VVPApplication.instance.initExecutor.execute(() -> {
            try {
                if (ApiClient.isNetworkAvailable()) {
                    ApiClient.getMemberInfo(reqSign, new ApiCallback() {
                        @Override
                        public void onSuccess(String result, Map<String, String> header) {
                            handleMemberResult(result, tag, header);
                        }

                        @Override
                        public void onError(Throwable error) {
                            ErrorLogger.log(error);
                            AppInitHelper.onInitNetFail(tag);
                        }
                    });
                } else {
                    sendInitNetFail(tag);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                sendInitNetFail(tag);
            }
        });
    }

    private static void handleMemberResult(String result, String tag, Map<String, String> header) {
        VVPApplication.instance.initExecutor.execute(() -> {
            DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
            try {
                // Both account fields are overwritten with the parsed value, so a null parse
                // clears any account set earlier and is reported as a server failure.
                VVPApplication.instance.account = AppInitService.parseMemberInfo(connection, result, header);
                VVPApplication.instance.newAccount = VVPApplication.instance.account;
                if (VVPApplication.instance.account == null) {
                    sendInitServerFail(tag);
                } else {
                    sendInitMemberSuccess(tag);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                sendInitServerFail(tag);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Queues two independent tasks: the app-info request, whose result goes through checkAppInfo,
     * and a region fetch whose region is saved only when one arrives. A region error is dropped
     * without any broadcast. Unlike getAppInfo, no network or interval check is made here.
     */
    @SuppressLint("CheckResult")
    public static void requestAppInfo(final String encryptTyp, final String tag) {
        VVPApplication.instance.initExecutor.execute(() -> {
            try {
                ApiClient.getAppInfo(encryptTyp, new ApiCallback() {
                    @Override
                    public void onSuccess(String result, Map<String, String> header) {
                        checkAppInfo(result, tag, header);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // This error callback broadcasts failure without logging the throwable.
                        AppInitHelper.onGetAppInfoFail(tag);
                    }
                });
            } catch (Exception e) {
                ErrorLogger.log(e);
                sendGetAppInfoFail(tag);
            }
        });

        VVPApplication.instance.initExecutor.execute(() -> {
            try {
                ApiClient.fetchRegion().subscribe((region, throwable) -> {
                    if (region != null) AppInitService.saveRegion(region);
                });
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        });
    }

    /**
     * Success is decided by the isSuccess flag of the parsed result; any exception is logged and
     * reported as failure.
     */
    private static void checkAppInfo(String result, String tag, Map<String, String> header) {
        VVPApplication.instance.initExecutor.execute(() -> {
            DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
            try {
                if (AppInitService.parseAppInfo(connection, result, header).isSuccess()) {
                    sendGetAppInfoSuccess(tag);
                } else {
                    sendGetAppInfoFail(tag);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                sendGetAppInfoFail(tag);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Resolves a stored relative path under the app's resource root: a root "/res" and a path
     * "img/a.png" post a FilePathEvent for "/res/img/a.png". An empty or null path, or any
     * exception, posts ErrorEvent(-1).
     */
    public static void loadResourcePath(String resId) {
        VVPApplication.instance.initExecutor.execute(() -> {
            DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
            try {
                String filePath = AppInitService.queryResourcePath(connection, resId);
                if (!TextUtils.isEmpty(filePath)){
                    filePath = VVPApplication.instance.appInfo.resourceRoot + "/" + filePath;
                    EventBus.getDefault().post(new FilePathEvent(filePath));
                }else {
                    EventBus.getDefault().post(new ErrorEvent(-1));
                }
            } catch (Exception e) {
                EventBus.getDefault().post(new ErrorEvent(-1));
                ErrorLogger.log(e);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Unlike the app-info senders, the init senders always broadcast and append tag as it is.
     */
    private static void sendInitNetFail(String tag) {
        BroadcastSender.sendBroadcast(new Intent("APP_INIT_NET_FAIL" + tag));
    }

    private static void sendInitServerFail(String tag) {
        BroadcastSender.sendBroadcast(new Intent("APP_INIT_SERVER_FAIL" + tag));
    }

    private static void sendInitTokenSuccess(String tag) {
        BroadcastSender.sendBroadcast(new Intent("APP_INIT_TOKEN_SUCCESS" + tag));
    }

    private static void sendInitMemberSuccess(String tag) {
        BroadcastSender.sendBroadcast(new Intent("APP_INIT_MEMBER_SUCCESS" + tag));
    }

    /** A share-link answer: the link as a FilePathEvent, or an ErrorEvent with the answer's code. */
    public static void parseShareUrl(String body) {
        // Runs on the caller's thread; a body that is not JSON, or that lacks code, or data and
        // url when code is 1, is logged and posts ErrorEvent(0).
        try {
            JSONObject json = new JSONObject(body);
            if (json.getInt("code") == 1) {
                EventBus.getDefault().post(new FilePathEvent(json.getJSONObject("data").getString("url")));
            } else {
                EventBus.getDefault().post(new ErrorEvent(json.getInt("code")));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            EventBus.getDefault().post(new ErrorEvent(0));
        }
    }
}
