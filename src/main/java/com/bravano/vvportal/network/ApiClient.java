/*
 * Builds form parameters, wraps them in an ApiRequest and puts the request on the app's queue
 * through VVPApplication.enqueueRequest; nothing is sent on the calling thread. post prefixes the
 * API base URL, get sends a query string to the WeChat API, and single turns a post into an RxJava
 * Single of body and headers. params supplies the shared fields, read from the application's
 * account and app info at call time. The remaining static helpers check connectivity and login and
 * decide whether an error is worth retrying.
 */
package com.bravano.vvportal.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.config.ApiConfig;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.entity.Account;
import com.bravano.vvportal.model.region.Region;
import com.bravano.vvportal.network.util.QueryEncoder;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Single;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the app's requests through the Volley queue. Every request of the app's API is a form POST
 * to {@code ApiConfig.getApiUrl() + path} that carries the app id, the session token of the
 * handshake and, when someone is logged in, the member's token; the answer is JSON
 * {"code": 1 for success, "msg", "data"}.
 */
public class ApiClient {
    private static ApiClient instance;

    public interface ResultListener {
        void onResult(String data, int code);
    }

    /**
     * Created on the first call; requestStatisticConfig is the only method that needs an instance,
     * and every other call is static.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /** The statistics configuration: (data, 1) on success, (null, 0) otherwise. */
    public void requestStatisticConfig(ResultListener listener) {
        // The whole response body is passed on, not its data field, and the headers are dropped;
        // any error, of whatever kind, maps to code 0.
        post("/Statistic/config", params(), null, new ApiCallback() {
            @Override
            public void onSuccess(String body, Map<String, String> headers) {
                listener.onResult(body, 1);
            }

            @Override
            public void onError(Throwable error) {
                listener.onResult(null, 0);
            }
        });
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) VVPApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network counts as offline, and so does a network
        // that is still connecting.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isLoggedIn() {
        Account account = VVPApplication.instance.account;
        // No account means logged out; otherwise the account's own check decides.
        return account != null && account.isLoggedIn();
    }

    /** Downloads (kind 4) and book details (kind 9) are for logged-in members only. */
    public static boolean checkLoginState(DatabaseConnection connection, int kind) {
        return isLoggedIn();
    }

    /** Only a timed-out or unconnected request is worth sending again. */
    public static boolean shouldRetry(Throwable error) {
        // Any other failure, such as a server or parse error, gives false.
        return error instanceof TimeoutError || error instanceof NoConnectionError;
    }

    public static void submitEditInfo(int type, Object data, ApiCallback callback) {
        Map<String, String> p = params();
        p.put("type", String.valueOf(type));
        // String.valueOf sends a null data as the text "null".
        p.put("value", String.valueOf(data));
        post("/Member/edit", p, null, callback);
    }

    public static void requestLogout(ApiCallback callback) {
        post("/Member/logout", params(), null, callback);
    }

    public static void requestBookDownload(String sign, int bookId, long bookVersion, ApiCallback callback) {
        Map<String, String> p = params();
        p.put("book_id", String.valueOf(bookId));
        p.put("book_version", String.valueOf(bookVersion));
        // sign becomes the Volley tag the request is filed under, so requests sharing it can be
        // cancelled together.
        post("/Book/download", p, sign, callback);
    }

    public static void requestBookDetail(String sign, int bookId, ApiCallback callback) {
        Map<String, String> p = params();
        p.put("book_id", String.valueOf(bookId));
        post("/Book/detail", p, sign, callback);
    }

    public static void requestActivation(String sign, ApiCallback callback) {
        Map<String, String> p = params();
        p.put("sign", sign);
        // Here sign is sent both as a parameter and as the tag.
        post("/Book/activate", p, sign, callback);
    }

    public static void requestWechatToken(String code, String appId, String secret, ApiCallback callback) {
        // A plain map without params(), so none of the app's ids or tokens go to WeChat; the
        // fields travel in the query string of a GET.
        Map<String, String> p = new HashMap<>();
        p.put("appid", appId);
        p.put("secret", secret);
        p.put("code", code);
        p.put("grant_type", "authorization_code");
        get(wechatApi() + "/sns/oauth2/access_token", p, callback);
    }

    public static void requestWechatUserInfo(String accessToken, String openid, ApiCallback callback) {
        Map<String, String> p = new HashMap<>();
        p.put("access_token", accessToken);
        p.put("openid", openid);
        get(wechatApi() + "/sns/userinfo", p, callback);
    }

    /** Sends a copy of the request (a Volley request goes out once); false when offline. */
    public static boolean postMultipart(MultipartRequest request, ApiCallback callback) {
        // When offline, nothing is queued and the callback is never called, so the caller must
        // handle false itself.
        if (!isNetworkAvailable()) {
            return false;
        }
        VVPApplication.instance.enqueueRequest(request.copyFor(callback));
        return true;
    }

    /** The page is always asked of the server; what it already has is kept by the page store. */
    public static boolean needsMorePageData(DatabaseConnection connection, int pageType, int pageDataId, int appId) {
        return true;
    }

    public static boolean needsPageData(DatabaseConnection connection, int pageType) {
        return true;
    }

    public static void requestPageData(String tag, String key, int appId, ApiCallback callback) {
        Map<String, String> p = params();
        p.put("key", key);
        p.put("page_app_id", String.valueOf(appId));
        // tag lets the caller cancel page requests together.
        post("/Page/data", p, tag, callback);
    }

    public static void requestToken(String reqSign, String token, String encryptTyp, ApiCallback callback) {
        Map<String, String> p = params();
        p.put("req_sign", reqSign);
        p.put("device_token", token);
        p.put("encrypt_typ", encryptTyp);
        p.put("package", VVPApplication.instance.getPackageName());
        post("/App/token", p, null, callback);
    }

    public static void getMemberInfo(String userId, ApiCallback callback) {
        Map<String, String> p = params();
        p.put("user_id", userId);
        post("/Member/info", p, null, callback);
    }

    public static void getAppInfo(String encryptTyp, ApiCallback callback) {
        Map<String, String> p = params();
        p.put("encrypt_typ", encryptTyp);
        post("/App/info", p, null, callback);
    }

    public static Single<Region> fetchRegion() {
        // Lazy: the request is sent only on subscription. The body's data array is serialized back
        // to text. A body that is not JSON or lacks that array makes map throw, so the Single
        // fails with a JSONException.
        return single("/Region/list", params()).map(r -> new Region(new JSONObject(r.first).getJSONArray("data").toString()));
    }

    public static void requestBookInfo(boolean renew, int bookType, String coverUrl, String bookName, int bookId, Object extra, ApiCallback callback) {
        Map<String, String> p = params();
        p.put("book_type", String.valueOf(bookType));
        p.put("cover_url", String.valueOf(coverUrl));
        p.put("book_name", String.valueOf(bookName));
        p.put("book_id", String.valueOf(bookId));
        post("/Book/info", p, null, callback);
    }

    public static Single<Pair<String, Map<String, String>>> fetchCardList(int bookId) throws UnsupportedEncodingException, JSONException {
        Map<String, String> p = params();
        p.put("book_id", String.valueOf(bookId));
        return single("/Course/cardList", p);
    }

    public static void getShareUrl(boolean renew, int shareType, int shareFrom, int itemKind, int companyId, int itemId,
                                   String identifier, String name, String tag, ApiCallback callback) {
        Map<String, String> p = params();
        p.put("share_type", String.valueOf(shareType));
        p.put("share_from", String.valueOf(shareFrom));
        p.put("item_kind", String.valueOf(itemKind));
        p.put("company_id", String.valueOf(companyId));
        p.put("item_id", String.valueOf(itemId));
        p.put("identifier", String.valueOf(identifier));
        p.put("name", String.valueOf(name));
        post("/Share/url", p, tag, callback);
    }

    public static Single<Pair<String, Map<String, String>>> requestCardSync(int courseId, int recordId) {
        Map<String, String> p = params();
        p.put("course_id", String.valueOf(courseId));
        p.put("record_id", String.valueOf(recordId));
        // Emits the raw body and headers; parsing is left to the subscriber.
        return single("/Course/cardSync", p);
    }

    public static Single<Pair<String, Map<String, String>>> requestCourseCardList(int courseId, int lessonId, int audioId, int cardId, int groupId) {
        Map<String, String> p = params();
        p.put("course_id", String.valueOf(courseId));
        p.put("lesson_id", String.valueOf(lessonId));
        p.put("audio_id", String.valueOf(audioId));
        p.put("card_id", String.valueOf(cardId));
        p.put("group_id", String.valueOf(groupId));
        return single("/Course/cardRefList", p);
    }

    public static void addPoint(int action, long value) {
        Map<String, String> p = params();
        p.put("action", String.valueOf(action));
        p.put("value", String.valueOf(value));
        // Fire and forget: the empty callback also consumes errors, so a failed point add does not
        // reach RxJava's global error handler.
        single("/Point/add", p).subscribe((r, e) -> { });
    }

    /** WeChat's web API; the portal.host setting that points the app at a stand-in server covers it too. */
    private static String wechatApi() {
        // Read on each call, so setting the property redirects later WeChat calls to plain http on
        // that host; when it is unset, the HTTPS host is used.
        String host = System.getProperty("portal.host");
        return host == null ? "https://api.weixin.qq.com" : "http://" + host;
    }

    /** The parameters every request of the app's API carries. */
    static HashMap<String, String> params() {
        // A new map on every call, so callers can add their own fields without affecting other
        // requests.
        HashMap<String, String> p = new HashMap<>();
        p.put("app_id", "1583741305");
        String session = VVPApplication.instance.appInfo == null ? null : VVPApplication.instance.appInfo.sessionToken;
        // token is sent only after the handshake has stored a session token in appInfo.
        if (session != null) {
            p.put("token", session);
        }
        Account account = VVPApplication.instance.account;
        // user_token is sent only when an account with a token exists; otherwise the request
        // simply omits it.
        if (account != null && account.token != null) {
            p.put("user_token", account.token);
        }
        return p;
    }

    static void post(String path, Map<String, String> params, String tag, ApiCallback callback) {
        ApiRequest request = new ApiRequest(Request.Method.POST, ApiConfig.getApiUrl() + path, params, callback);
        // A null tag is allowed and leaves the request untagged.
        request.setTag(tag);
        VVPApplication.instance.enqueueRequest(request);
    }

    private static void get(String url, Map<String, String> params, ApiCallback callback) {
        try {
            // The parameters are in the URL, so the body map is null; an encoding failure reaches
            // the callback at once instead of being queued.
            VVPApplication.instance.enqueueRequest(new ApiRequest(Request.Method.GET, url + "?" + QueryEncoder.encode(params), null, callback));
        } catch (UnsupportedEncodingException e) {
            callback.onError(e);
        }
    }

    /** The request as a Single of (body, response headers). */
    static Single<Pair<String, Map<String, String>>> single(String path, Map<String, String> params) {
        // Single.create defers the post until subscription, so each subscriber sends its own
        // request and nothing is sent if no one subscribes.
        return Single.create(emitter -> post(path, params, null, new ApiCallback() {
            @Override
            public void onSuccess(String body, Map<String, String> headers) {
                emitter.onSuccess(new Pair<>(body, headers));
            }

            @Override
            public void onError(Throwable error) {
                // tryOnError drops an error that arrives after the subscriber has disposed,
                // instead of passing it to RxJava's global error handler.
                emitter.tryOnError(error);
            }
        }));
    }
}
