package com.bravano.vvportal.network;

import android.util.Pair;

import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.model.region.Region;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import io.reactivex.Single;

import org.json.JSONException;

// Interface first: the bodies come in with VVPApplication.
public class ApiClient {
    public interface ResultListener {
        void onResult(String data, int code);
    }

    public static ApiClient getInstance() { throw new UnsupportedOperationException(); }

    public void request(ResultListener listener) { throw new UnsupportedOperationException(); }

    public static boolean isNetworkAvailable() { throw new UnsupportedOperationException(); }

    public static boolean isLoggedIn() { throw new UnsupportedOperationException(); }

    public static boolean checkLoginState(DatabaseConnection connection, int kind) { throw new UnsupportedOperationException(); }

    public static boolean shouldRetry(Throwable error) { throw new UnsupportedOperationException(); }

    public static void submitEditInfo(int type, Object data, ApiCallback callback) { throw new UnsupportedOperationException(); }

    public static void requestBookDownload(String sign, int bookId, long bookVersion, ApiCallback callback) { throw new UnsupportedOperationException(); }

    public static void requestBookDetail(String sign, int bookId, ApiCallback callback) { throw new UnsupportedOperationException(); }

    public static void requestActivation(String sign, ApiCallback callback) { throw new UnsupportedOperationException(); }

    public static void requestWechatToken(String code, String appId, String secret, ApiCallback callback) { throw new UnsupportedOperationException(); }

    public static void requestWechatUserInfo(String accessToken, String openid, ApiCallback callback) { throw new UnsupportedOperationException(); }

    public static boolean postMultipart(MultipartRequest request, ApiCallback callback) { throw new UnsupportedOperationException(); }

    public static boolean needsMorePageData(DatabaseConnection connection, int pageType, int pageDataId, int appId) { throw new UnsupportedOperationException(); }

    public static boolean needsPageData(DatabaseConnection connection, int pageType) { throw new UnsupportedOperationException(); }

    public static void requestPageData(String tag, String key, int appId, ApiCallback callback) { throw new UnsupportedOperationException(); }

    public static void requestToken(String reqSign, String token, String encryptTyp, ApiCallback callback) { throw new UnsupportedOperationException(); }

    public static void getMemberInfo(String userId, ApiCallback callback) { throw new UnsupportedOperationException(); }

    public static void getAppInfo(String encryptTyp, ApiCallback callback) { throw new UnsupportedOperationException(); }

    public static Single<Region> fetchRegion() { throw new UnsupportedOperationException(); }

    public static void requestBookInfo(boolean renew, int bookType, String coverUrl, String bookName, int bookId, Object extra, ApiCallback callback) { throw new UnsupportedOperationException(); }

    public static Single<Pair<String, Map<String, String>>> fetchCardList(int bookId) throws UnsupportedEncodingException, JSONException { throw new UnsupportedOperationException(); }

    public static void getShareUrl(boolean renew, int shareType, int shareFrom, int itemKind, int companyId, int itemId,
                                   String identifier, String name, String tag, ApiCallback callback) { throw new UnsupportedOperationException(); }

    public static Single<Pair<String, Map<String, String>>> requestCardSync(int courseId, int recordId) { throw new UnsupportedOperationException(); }

    public static Single<Pair<String, Map<String, String>>> requestCourseCardList(int courseId, int lessonId, int audioId, int cardId, int groupId) { throw new UnsupportedOperationException(); }
}
