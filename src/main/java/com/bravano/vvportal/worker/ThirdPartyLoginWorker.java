/*
 * Drives third-party sign-in through the WeChat and QQ SDKs and hands the resulting profile to the
 * app's own third-party login endpoint. The WeChat path runs sendWechatAuth, then handleWechatAuth
 * for the state check and token request, then fetchWechatUserInfo and parseWechatUserInfo, which
 * either posts the profile through postWechatLoginInfo or, for action 2, registers through
 * registerThirdPartyUser; handleWechatCode enters that last step directly with bind true, treating
 * its argument as the profile JSON. The QQ path runs handleQqLogin, handleQqUserInfo and
 * fetchQqUserInfo. Both registration paths build a multipart request, resubmit it while ApiClient
 * allows, and pass the server reply to loginWithUserData, which saves the account, keeps a pending
 * account, or reports failure, all as EventBus events.
 */
package com.bravano.vvportal.worker;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.publish.azRD933.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.entity.Account;
import com.bravano.vvportal.database.LocalDataStore;
import com.bravano.vvportal.database.table.MigrationHelper;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.event.LoginStatusEvent;
import com.bravano.vvportal.network.ApiCallback;
import com.bravano.vvportal.network.ApiClient;
import com.bravano.vvportal.network.AppInitService;
import com.bravano.vvportal.network.MultipartRequest;
import com.bravano.vvportal.network.ParamBuilder;
import com.bravano.vvportal.login.event.AuthStateEvent;
import com.bravano.vvportal.login.event.LoginFailEvent;
import com.bravano.vvportal.login.event.LoginSessionEvent;
import com.bravano.vvportal.login.event.LoginUserEvent;
import com.bravano.vvportal.login.event.LogoutEvent;
import com.bravano.vvportal.login.event.QqTokenResult;
import com.bravano.vvportal.logs.ErrorLogger;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyLoginWorker {

    /**
     * Holds the state sent with the latest auth request; handleWechatAuth reads and clears it, so
     * each state can be matched once and a second response is rejected. volatile makes a value
     * written on one thread visible to the thread handling the response.
     */
    private static volatile String pendingWechatState;

    public static void postAuthState(boolean success) {
        EventBus.getDefault().post(new AuthStateEvent(success));
    }

    private static void parseWechatUserInfo(final String json, final boolean bind, final int action) {
        VVPApplication.instance.executor.execute(() -> {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // openid and unionid are required: getString throws if either is missing, which
                // reaches the catch and reports failure; the other fields fall back to empty text
                // or 0.
                String openid = jsonObject.getString("openid");
                String unionid = jsonObject.getString("unionid");
                // The nickname's characters are turned back into bytes as ISO-8859-1 and decoded
                // again as UTF-8, reinterpreting text that was read as Latin-1.
                String nickname = new String(jsonObject.optString("nickname").getBytes("ISO-8859-1"), "UTF-8");

                String headimgurl = jsonObject.optString("headimgurl");
                String province = jsonObject.optString("province");
                int sex = jsonObject.optInt("sex");

                // Only action 2 registers with the app server; any other action just posts the
                // openid and nickname in a LoginStatusEvent.
                if (action == 2) {
                    registerThirdPartyUser(json, bind, openid, unionid, nickname, headimgurl, province, sex);
                } else {
                    requestWechatLogin(openid, nickname);
                }

            } catch (Exception e) {
                ErrorLogger.log(e);
                notifyLoginFail();
                notifyLoginFinished();
            }
        });
    }

    private static void loginWithUserData(Map<String, String> headers, String body, String openid, final int type, int area, int sex, String name, Bitmap headImage, final String data) {
        VVPApplication.instance.executor.execute(() -> {

            DatabaseConnection databaseConnection = DatabaseManager.getInstance().openDatabase();

            try {
                // parseResult is cast as an Account followed by an Integer; a shorter array or
                // other types throw and are reported as login failure.
                Object[] parseResult = AppInitService.parseThirdLoginResult(headers, body);
                Account account = (Account) parseResult[0];
                int result = (int) parseResult[1];

                // 1216 posts the account in a LoginUserEvent without saving it; 4013 keeps a
                // placeholder account, the avatar and the raw profile JSON on the application
                // object before posting LoginSessionEvent; any other code with a non-null account
                // saves it and posts AuthStateEvent with false.
                if (result == 1216) {
                    notifyLoginUser(account);
                } else if (result == 4013) {
                    // Only type, sex, openid, name and area come from the profile; every other
                    // field is an empty string or zero.
                    VVPApplication.instance.pendingAccount = new Account(0, type,
                            sex, 0L, 0d, "", openid, name, "", "", "", "", area, 0, 0L, 0, "", 0, 0L, 0L);
                    VVPApplication.instance.pendingHeadImage = headImage;
                    VVPApplication.instance.pendingUserData = data;
                    postLoginSession(VVPApplication.instance.pendingAccount);
                } else if (account != null) {
                    saveLoginUser(databaseConnection, account);
                    postAuthState(false);
                } else {
                    notifyLoginFail();
                }

            } catch (Exception e) {
                ErrorLogger.log(e);
                notifyLoginFail();
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Returns null when the URL cannot be fetched, the stream cannot be decoded, or decoding runs
     * out of memory; MalformedURLException is an IOException, so a bad URL also yields null and
     * the request is then built with a null avatar.
     */
    private static Bitmap downloadBitmap(String url) {
        Bitmap image = null;
        InputStream in = null;
        try {
            URL imageURL = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) imageURL.openConnection();
            connection.setDoInput(true);
            connection.connect();
            in = connection.getInputStream();
            image = android.graphics.BitmapFactory.decodeStream(in);
            in.close();
        } catch (OutOfMemoryError | IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    public static void sendWechatAuth(IWXAPI api, int option) {
        SendAuth.Req req = new SendAuth.Req();
        // A random UUID with a fixed suffix makes each request's state distinct, so a response can
        // be tied to this request.
        String state = UUID.randomUUID().toString() + "sampleportal";
        req.scope = "snsapi_userinfo";
        req.state = state;
        pendingWechatState = state;

        // Both values are stored on the application object; this class does not read them again.
        VVPApplication.instance.wechatAuthOption = option;
        VVPApplication.instance.wechatAuthRequested = true;

        // The state is recorded before sendReq, so even an immediate response can be matched.
        api.sendReq(req);
    }

    public static void handleWechatAuth(SendAuth.Resp authResp, final String appId, final String secret, final int action) {
        // Reading and clearing happen before any check, so a rejected response still consumes the
        // state and a later response to the same request fails.
        String expectedState = pendingWechatState;
        pendingWechatState = null;
        // A mismatch, a missing response, or no pending request posts LoginFailEvent followed by
        // the finished LoginStatusEvent, and no token request is made.
        if (expectedState == null || authResp == null || !expectedState.equals(authResp.state)) {
            ThirdPartyLoginWorker.notifyLoginFail();
            ThirdPartyLoginWorker.notifyLoginFinished();
            return;
        }

        ApiClient.requestWechatToken(authResp.code, appId, secret, new ApiCallback() {
            @Override
            public void onSuccess(String result, Map<String, String> headers) {
                if (result != null) {
                    // JSON parsing and the next request run on the executor rather than inside the
                    // callback.
                    VVPApplication.instance.executor.execute(() -> {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Both fields are required; a missing one throws and is reported as
                            // failure followed by the finished event.
                            String access_token = jsonObject.getString("access_token");
                            String openid = jsonObject.getString("openid");

                            fetchWechatUserInfo(access_token, openid, action);

                        } catch (Exception e) {
                            ThirdPartyLoginWorker.notifyLoginFail();
                            ThirdPartyLoginWorker.notifyLoginFinished();
                            e.printStackTrace();
                        }

                    });

                } else {
                    ThirdPartyLoginWorker.notifyLoginFail();
                    ThirdPartyLoginWorker.notifyLoginFinished();
                }
            }

            @Override
            public void onError(Throwable error) {
                ThirdPartyLoginWorker.notifyLoginFail();
                ThirdPartyLoginWorker.notifyLoginFinished();
            }
        });
    }

    private static void fetchWechatUserInfo(String access_token, String openid, final int action) {
        ApiClient.requestWechatUserInfo(access_token, openid, new ApiCallback() {
            @Override
            public void onSuccess(String result, Map<String, String> headers) {
                // bind is false on this path, so registration from here uses source 5 only under
                // the two rules in registerThirdPartyUser that do not need bind, or forced
                // binding.
                ThirdPartyLoginWorker.parseWechatUserInfo(result, false, action);
            }

            @Override
            public void onError(Throwable error) {
                ThirdPartyLoginWorker.notifyLoginFail();
                ThirdPartyLoginWorker.notifyLoginFinished();
            }
        });
    }

    /**
     * Called only from the executor task in parseWechatUserInfo, so the avatar download blocks
     * that executor thread.
     */
    private static void registerThirdPartyUser(final String json, final boolean bind, final String openid, final String unionid, final String nickname, String headimgurl, String province, final int sex) throws UnsupportedEncodingException, JSONException {
        Bitmap headImage = null;

        if (!TextUtils.isEmpty(headimgurl)) {
            headImage = ThirdPartyLoginWorker.downloadBitmap(headimgurl);
        }

        final int area;

        if (!TextUtils.isEmpty(province)) {
            String[] provinceList = VVPApplication.instance.getResources().getStringArray(R.array.province_pinyin);

            // The area is the 1-based position of the province in the pinyin array, defaulting to
            // 1 when empty or not found; e.g. a match at index 4 gives area 5, and no match gives
            // 1, the same as a match on the first entry.
            int curProvince = 1;
            for (int i = 0; i < provinceList.length; i++) {
                if (province.equals(provinceList[i])) {
                    curProvince = i + 1;
                    break;
                }
            }

            area = curProvince;
        } else {
            area = 1;
        }

        final Bitmap finalHeadImage = headImage;
        // source is 5 when binding is forced, or when binding is not optional and bind is true;
        // otherwise 4. E.g. forced false, optional true, bind true gives 4, while forced false,
        // optional false, bind true gives 5.
        final int source = VVPApplication.instance.appInfo.isBindForced() ? 5 : (!VVPApplication.instance.appInfo.isBindOptional() && bind ? 5 : 4);

        MultipartRequest request = ParamBuilder.buildThirdLoginRequest(openid, unionid, source, area, sex, nickname, headImage, null, null, "72921");
        ApiCallback callback = new ApiCallback() {

            @Override
            public void onError(Throwable error) {
                // Each retry resubmits the same request with this same callback, so retries repeat
                // until shouldRetry returns false or a call succeeds. A final failure here posts
                // LoginFailEvent but not the finished event.
                if (ApiClient.shouldRetry(error)) {
                    ApiClient.postMultipart(request, this);
                } else {
                    ThirdPartyLoginWorker.notifyLoginFail();
                }
            }

            @Override
            public void onSuccess(String result, Map<String, String> headers) {
                ThirdPartyLoginWorker.loginWithUserData(headers, result, openid, source, area, sex, nickname, finalHeadImage, json);
            }
        };

        // A false return is reported as failure at once.
        if (!ApiClient.postMultipart(request, callback)) {
            notifyLoginFail();
        }
    }

    /**
     * Exceptions while reading the token or setting up the user-info request become LoginFailEvent
     * and are logged; no finished event is posted on the QQ path.
     */
    public static void handleQqLogin(final Tencent tencent, final QqTokenResult qqTokenResult) {
        VVPApplication.instance.executor.execute(() -> {
            try {
                handleQqUserInfo(tencent, qqTokenResult);
            } catch (Exception e) {
                ThirdPartyLoginWorker.notifyLoginFail();
                ErrorLogger.log(e);
            }
        });
    }

    private static void handleQqUserInfo(Tencent tencent, QqTokenResult qqTokenResult) {
        // The cast requires the token response to be a JSONObject; any other type throws
        // ClassCastException, which handleQqLogin catches.
        JSONObject jsonObject = (JSONObject) qqTokenResult.response;

        String openId = jsonObject.optString("openid");
        String accessToken = jsonObject.optString("access_token");
        String expires = jsonObject.optString("expires_in");

        tencent.setOpenId(openId);
        // openid and token are set first because UserInfo below is built from
        // tencent.getQQToken().
        tencent.setAccessToken(accessToken, expires);

        UserInfo info = new UserInfo(VVPApplication.instance, tencent.getQQToken());

        IUiListener listener = new IUiListener() {

            @Override
            public void onError(UiError e) {
                ThirdPartyLoginWorker.notifyLoginFail();
            }

            @Override
            public void onComplete(Object response) {
                // The rest of the work moves to the executor in fetchQqUserInfo instead of running
                // in the SDK listener.
                fetchQqUserInfo(response, tencent);
            }

            @Override
            public void onCancel() {
                ThirdPartyLoginWorker.notifyLoginFail();
            }
        };

        info.getUserInfo(listener);
    }

    private static void fetchQqUserInfo(Object response, Tencent tencent) {
        VVPApplication.instance.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String openId = tencent.getOpenId();
                    JSONObject jsonObject = (JSONObject) response;

                    String nickname = jsonObject.optString("nickname");
                    String headImgUrl = jsonObject.optString("figureurl_qq_2");
                    String province = jsonObject.optString("province");
                    String gender = jsonObject.optString("gender");
                    int genderInt = parseGender(gender);
                    Bitmap headImg = null;

                    if (!TextUtils.isEmpty(headImgUrl)) {
                        headImg = ThirdPartyLoginWorker.downloadBitmap(headImgUrl);
                    }


                    final int area;

                    if (!TextUtils.isEmpty(province)) {
                        // Same 1-based lookup with default 1 as the WeChat path, but against the
                        // R.array.province list.
                        String[] provinceList = VVPApplication.instance.getResources().getStringArray(R.array.province);

                        int curProvince = 1;
                        for (int i = 0; i < provinceList.length; i++) {
                            if (province.equals(provinceList[i])) {
                                curProvince = i + 1;
                                break;
                            }
                        }

                        area = curProvince;
                    } else {
                        area = 1;
                    }

                    final Bitmap finalHeadImg = headImg;
                    // QQ logins always use source 3 and send an empty unionid; null is passed as
                    // the profile JSON, so a 4013 reply stores null as pendingUserData.
                    final int source = 3;

                    MultipartRequest request = ParamBuilder.buildThirdLoginRequest(openId, "", source, area, genderInt, nickname, headImg, null, null, "72921");
                    ApiCallback callback = new ApiCallback() {

                        @Override
                        public void onError(Throwable error) {
                            if (ApiClient.shouldRetry(error)) {
                                ApiClient.postMultipart(request, this);
                            } else {
                                ThirdPartyLoginWorker.notifyLoginFail();
                            }
                        }

                        @Override
                        public void onSuccess(String result, Map<String, String> headers) {
                            ThirdPartyLoginWorker.loginWithUserData(headers, result, openId, source, area, genderInt, nickname, finalHeadImg, null);
                        }
                    };

                    if (!ApiClient.postMultipart(request, callback)) {
                        notifyLoginFail();
                    }

                } catch (Exception e) {
                    ErrorLogger.log(e);
                    ThirdPartyLoginWorker.notifyLoginFail();
                }
            }
        });
    }

    private static void notifyLoginUser(Account account) {
        EventBus.getDefault().post(new LoginUserEvent(account));
    }

    private static void postLoginSession(Account account) {
        EventBus.getDefault().post(new LoginSessionEvent(account));
    }

    /**
     * qq gender string to int
     */
    private static int parseGender(String gender) {
        // Matching the first resource gives 1, the second gives 2, and any other text, including
        // the empty string from optString, gives 0.
        int result = 0;
        if (gender.equals(VVPApplication.instance.getResources().getString(R.string.sts_15010))) {
            result = 1;
        } else if (gender.equals(VVPApplication.instance.getResources().getString(R.string.sts_15013))) {
            result = 2;
        }
        return result;
    }

    public static void saveLoginUser(DatabaseConnection databaseConnection, Account account) {
        // Migration runs before the account is saved and set on the application object, and push
        // registration comes last with the new account.
        MigrationHelper.getInstance().migrate(databaseConnection, account.id);

        LocalDataStore.saveAccount(account);

        VVPApplication.instance.account = account;
        VVPApplication.instance.registerPushForUser(account);
    }

    public static void postLogout() {
        EventBus.getDefault().post(new LogoutEvent());
    }

    public static void notifyLoginFinished() {
        // LoginStatusEvent with false marks the end of an attempt; postWechatLoginInfo uses the
        // same event type with true and two strings.
        EventBus.getDefault().post(new LoginStatusEvent(false));
    }

    public static void postWechatLoginInfo(String code, String type) {
        EventBus.getDefault().post(new LoginStatusEvent(true, code, type));
    }

    private static void requestWechatLogin(String code, String type) {
        // Passes openid and nickname from parseWechatUserInfo as the code and type arguments.
        ThirdPartyLoginWorker.postWechatLoginInfo(code, type);
    }

    public static void handleWechatCode(final String code) {
        ThirdPartyLoginWorker.parseWechatUserInfo(code, true, 2);
    }

    public static void notifyLoginFail() {
        EventBus.getDefault().post(new LoginFailEvent());
    }
}
