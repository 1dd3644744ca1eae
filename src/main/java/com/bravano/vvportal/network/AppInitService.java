/*
 * Turns the server's JSON answers into stored state and returns either the answer's integer code,
 * where 1 means success, or a parsed result. Some methods are given a body the caller already
 * fetched. Others build their fields from ApiClient.params(), send the request with
 * ApiClient.single(...).blockingGet(), and so block the calling thread until the answer arrives.
 * Results go to the DatabaseConnection tables, to AppPreferences, to the card and statistics
 * databases, and to fields of VVPApplication.instance such as the current account and appInfo. The
 * private helpers values, storeRows and storeBooks copy JSON objects field by field into table
 * rows, and data unwraps an answer or throws.
 */
package com.bravano.vvportal.network;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.card.data.entity.CardSyncRecord;
import com.bravano.vvportal.card.data.entity.CourseCard;
import com.bravano.vvportal.course.data.model.AudioItem;
import com.bravano.vvportal.coursecard.data.db.CardEntity;
import com.bravano.vvportal.coursecard.data.db.CardRemoteRef;
import com.bravano.vvportal.database.CourseCardDatabase;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.table.AppAdTable;
import com.bravano.vvportal.database.StatisticDatabase;
import com.bravano.vvportal.database.table.AssignmentTable;
import com.bravano.vvportal.database.table.BookQueryHelper;
import com.bravano.vvportal.database.table.BookShelfDao;
import com.bravano.vvportal.database.table.MemberDao;
import com.bravano.vvportal.database.table.MenuDao;
import com.bravano.vvportal.entity.Account;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.QrEntity;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.model.app.AppData;
import com.bravano.vvportal.model.region.Region;
import com.bravano.vvportal.prefs.AppPreferences;
import com.bravano.vvportal.statistic.dao.StatisticDao;
import com.bravano.vvportal.statistic.dao.StatisticRecord;
import com.bravano.vvportal.support.AppInitHelper;
import com.bravano.vvportal.support.BookTypeChecker;
import com.bravano.vvportal.worker.ThirdPartyLoginWorker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the server's answers ({"code", "msg", "data"}), stores what they carry and returns the
 * answer's code (1 = success). The account jobs send their request here too, synchronously, since
 * they already run on a worker thread.
 */
public class AppInitService {

    /**
     * Sends the log-in fields plus the session fields, waits for the answer, and lets login store
     * the account when the code is 1.
     */
    public static int handleLoginResult(DatabaseConnection connection, String tag, Map<String, String> params) throws Exception {
        Pair<String, Map<String, String>> r = ApiClient.single("/Member/login", withSession(params)).blockingGet();
        return login(connection, r.first, r.second);
    }

    /** A log-in (or register) answer: the account becomes the current one and is stored. */
    public static int login(DatabaseConnection connection, String body, Map<String, String> headers) throws Exception {
        JSONObject json = new JSONObject(body);
        // getInt throws when the answer has no code, so a malformed answer fails here instead of
        // returning a code.
        int code = json.getInt("code");
        if (code == 1) {
            // Only a successful answer touches the store; any other code is returned with nothing
            // saved.
            ThirdPartyLoginWorker.saveLoginUser(connection, parseAccount(json.getJSONObject("data")));
        }
        return code;
    }

    /**
     * A register answer has the same shape as a log-in answer, so on success the new member
     * becomes the current account.
     */
    public static int handleRegisterResult(DatabaseConnection connection, String tag, Map<String, String> params) throws Exception {
        Pair<String, Map<String, String>> r = ApiClient.single("/Member/register", withSession(params)).blockingGet();
        return login(connection, r.first, r.second);
    }

    public static int handleResetPasswordResult(DatabaseConnection connection, String tag, Map<String, String> params) throws Exception {
        Pair<String, Map<String, String>> r = ApiClient.single("/Member/resetPassword", withSession(params)).blockingGet();
        // Nothing is stored for a password reset; only the server's code is returned.
        return new JSONObject(r.first).getInt("code");
    }

    public static int handleBindResult(DatabaseConnection connection, String tag, Map<String, String> params) throws Exception {
        Pair<String, Map<String, String>> r = ApiClient.single("/Member/bind", withSession(params)).blockingGet();
        // A bind answer carries the changed member, so it goes through the same path as a log-in
        // answer.
        return updateUserInfo(connection, r.first, r.second);
    }

    /** An answer carrying the changed member: it replaces the current account. */
    public static int updateUserInfo(DatabaseConnection connection, String body, Map<String, String> headers) throws Exception {
        // Delegates to login, so only code 1 replaces the stored account.
        return login(connection, body, headers);
    }

    /** A log-out answer: the member is no longer signed in, here or in the store. */
    public static int logout(DatabaseConnection connection, String body, Map<String, String> headers) throws Exception {
        int code = new JSONObject(body).getInt("code");
        Account account = VVPApplication.instance.account;
        // With no current account nothing is cleared, even on success.
        if (code == 1 && account != null) {
            ContentValues cv = new ContentValues();
            cv.put("member_login_status", 0);
            // The member's row is marked as signed out before the in-memory account is dropped,
            // because its id is read from that account.
            connection.update("member", cv, "member_id =?", new String[]{String.valueOf(account.userId)});
            VVPApplication.instance.account = null;
            VVPApplication.instance.accountManager = null;
            // Clearing the stored account id means no member is restored as signed in on the next
            // start.
            AppPreferences.setAccountId("");
        }
        return code;
    }

    /** [0] the account (null when the answer has none), [1] the answer's code. */
    public static Object[] parseThirdLoginResult(Map<String, String> headers, String body) throws Exception {
        JSONObject json = new JSONObject(body);
        JSONObject data = json.optJSONObject("data");
        // The account is parsed whenever data is present, even if the code is not 1; callers have
        // to check element [1].
        return new Object[]{data == null ? null : parseAccount(data), json.getInt("code")};
    }

    /** The handshake answer must give back the request's sign; it opens the session. */
    public static int parseTokenResult(DatabaseConnection connection, Map<String, String> headers, String body, String token, String reqSign, String time) throws Exception {
        JSONObject json = new JSONObject(body);
        int code = json.getInt("code");
        // A failed handshake returns the server's code unchanged and stores nothing.
        if (code != 1) {
            return code;
        }
        JSONObject data = json.getJSONObject("data");
        if (!reqSign.equals(data.getString("req_sign"))) {
            // If the sign echoed back differs from the one sent, the method returns 0 and stores
            // nothing, so the session is never opened on a mismatched answer.
            return 0;
        }
        // The three credential fields are required: getString throws if one is missing. The
        // company fields and server_time use opt* and fall back to "" or 0.
        AppPreferences.setAppCredentials(data.getString("app_is"), data.getString("app_ts"), data.getString("app_tstd"));
        AppPreferences.setCompanyInfo(data.optString("company_name"), data.optString("company_logo"), data.optString("company_tel"), data.optString("company_mail"));
        AppPreferences.setServerTime(data.optLong("server_time"));
        VVPApplication.instance.appInfo.sessionToken = data.getString("session_token");
        // The app token stored is the one the caller sent, not a value from the answer.
        VVPApplication.instance.appInfo.appToken = token;
        return code;
    }

    /** The member as the server knows it, stored as the current account; null when unknown. */
    public static Account parseMemberInfo(DatabaseConnection connection, String body, Map<String, String> headers) throws Exception {
        JSONObject json = new JSONObject(body);
        if (json.getInt("code") != 1) {
            return null;
        }
        // A missing field becomes 0 or "" through parseAccount, so a partial member still parses.
        Account account = parseAccount(json.getJSONObject("data"));
        // The answer carries no token: the signed-in member keeps its own.
        Account signedIn = MemberDao.getInstance().queryAccounts(connection)[0];
        // Example: the stored member has userId 7 and token "abc"; an answer for userId 7 with an
        // empty token ends up with token "abc". A different userId keeps the answer's token as it
        // is.
        if (signedIn != null && signedIn.userId == account.userId && TextUtils.isEmpty(account.token)) {
            account.token = signedIn.token;
        }
        // The merged account is saved as the signed-in member before it is returned.
        ThirdPartyLoginWorker.saveLoginUser(connection, account);
        return account;
    }

    public static AppData parseAppInfo(DatabaseConnection connection, String body, Map<String, String> headers) throws Exception {
        JSONObject json = new JSONObject(body);
        AppData appData = new AppData();
        // The code is set first, so a failed answer still returns an AppData whose isSuccess() is
        // false and whose other fields keep their defaults.
        appData.code = json.getInt("code");
        if (!appData.isSuccess()) {
            return appData;
        }
        JSONObject d = json.getJSONObject("data");
        // app_id and app_identifier are required (getInt and getString throw if they are missing)
        // and go straight into appInfo. The fields below are optional and default to 0 or "".
        VVPApplication.instance.appInfo.id = d.getInt("app_id");
        VVPApplication.instance.appInfo.identifier = d.getString("app_identifier");
        appData.appType = d.getInt("app_type");
        appData.appSubType = d.optInt("app_sub_type");
        appData.wxAutoRegister = d.optInt("wx_auto_register");
        appData.scanShowState = d.optInt("scan_show_state");
        appData.msgShowState = d.optInt("msg_show_state");
        appData.loginPageState = d.optInt("login_page_state");
        appData.forceUpdateVersion = d.optString("force_update_version");
        appData.suggestUpdateVersion = d.optString("suggest_update_version");
        appData.updateFlag = d.optInt("update_flag");
        appData.updateUrl = d.optString("update_url");
        appData.searchStatus = d.optInt("search_status");
        appData.searchText = d.optString("search_text");
        appData.webOpenStatus = d.optInt("web_open_status");
        appData.appHtmlDomain = d.optString("app_html_domain");
        appData.relOtherAppId = d.optInt("rel_other_app_id");
        appData.relOtherPageId = d.optInt("rel_other_page_id");
        appData.appChannelStatus = d.optInt("app_channel_status");
        appData.relOtherCompanyId = d.optInt("rel_other_company_id");
        appData.coinName = d.optString("coin_name");
        appData.isRecharge = d.optInt("is_recharge");
        appData.learnReportStatus = d.optInt("learn_report_status");
        appData.learnReportUrl = d.optString("learn_report_url");
        appData.assignmentStatus = d.optInt("assignment_status");
        appData.assignmentUrl = d.optString("assignment_url");
        appData.babyStatus = d.optInt("baby_status");
        appData.sendUserTag = d.optInt("send_user_tag");
        appData.gradeStatus = d.optInt("grade_status");
        appData.stuNumStatus = d.optInt("stu_num_status");
        appData.agreementUrl = d.optString("agreement_url");
        appData.privacyUrl = d.optString("privacy_url");
        appData.tradingUrl = d.optString("trading_url");
        appData.feedbackUrl = d.optString("feedback_url");
        appData.statPostCount = d.optInt("stat_post_count");
        appData.splashAgreementPrivacyStatus = d.optInt("splash_agreement_privacy_status");
        appData.splashAgreementPrivacyUrl = d.optString("splash_agreement_privacy_url");
        appData.vipBookIcon = d.optString("vip_book_icon");
        appData.vipManualUrl = d.optString("vip_manual_url");
        appData.vipAgreementUrl = d.optString("vip_agreement_url");
        appData.appAds = new ArrayList<>();
        JSONArray ads = d.optJSONArray("app_ad");
        // A missing array leaves the list empty instead of null, so the replaceAll calls below
        // always get a list.
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject a = ads.getJSONObject(i);
            appData.appAds.add(new AppData.AppAd(a.optString("link_url"),
                    new AppData.AppAd.AppAdImages(a.optString("image_url_full"), a.optString("image_url"), a.optString("image_url_pad")),
                    a.optLong("duration"), a.optInt("skip_status"), a.optInt("link_status"), a.optInt("logo_status"), a.optString("logo_url"), a.optInt("memo")));
        }
        appData.assignments = new ArrayList<>();
        JSONArray as = d.optJSONArray("assignment");
        for (int i = 0; as != null && i < as.length(); i++) {
            JSONObject a = as.getJSONObject(i);
            appData.assignments.add(new AppData.Assignment(a.optInt("id"), a.optString("name"), a.optInt("action"), a.optInt("type"), a.optInt("cycle"),
                    new AppData.Assignment.AssignmentTime(a.optInt("time_status"), a.optLong("time_start"), a.optLong("time_end")),
                    new AppData.Assignment.AssignmentBp(a.optInt("bp"), a.optInt("bp_freq")),
                    new AppData.Assignment.AssignmentBpStatus(a.optInt("bp_status"), a.optInt("bp_limit")), a.optString("desc")));
        }
        appData.menus = new ArrayList<>();
        JSONArray ms = d.optJSONArray("menu");
        for (int i = 0; ms != null && i < ms.length(); i++) {
            JSONObject m = ms.getJSONObject(i);
            appData.menus.add(new AppData.MenuItem(m.optInt("menu_id"), m.optString("menu_name"), m.optInt("menu_type"), m.optString("menu_url")));
        }
        // Everything is stored only after all parsing has succeeded, so an exception in the loops
        // above leaves preferences and tables unchanged (apart from the appInfo id and identifier
        // set earlier).
        AppPreferences.saveServerConfig(appData);
        AppPreferences.applyAppType(AppInitHelper.normalizeType(appData.appType, appData.appSubType));
        // Each replaceAll receives the complete new list; an answer with no ads, assignments or
        // menus passes an empty one.
        AppAdTable.getInstance().replaceAll(connection, appData.appAds);
        AssignmentTable.getInstance().replaceAll(connection, appData.assignments);
        MenuDao.getInstance().replaceMenus(connection, appData.menus);
        // The fetch time is stored in seconds, not milliseconds.
        AppPreferences.setGetAppInfoTime(System.currentTimeMillis() / 1000);
        return appData;
    }

    public static void saveRegion(Region region) {
        // Overwrites region.json in the app's files directory with the region's JSON as UTF-8. Any
        // failure is logged and not thrown, so callers cannot tell that the write failed.
        try (FileOutputStream out = new FileOutputStream(new File(VVPApplication.instance.getFilesDir(), "region.json"))) {
            out.write(region.json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    static Account parseAccount(JSONObject d) {
        // Every field is read with opt*, so a missing int or long becomes 0, a missing string "",
        // and a missing coin 0.0.
        return new Account(d.optInt("user_id"), d.optInt("login_type"), d.optInt("sex"), d.optLong("birthday"), d.optDouble("coin", 0d),
                d.optString("account"), d.optString("open_id"), d.optString("nickname"), d.optString("head_image"), d.optString("phone"),
                d.optString("email"), d.optString("token"), d.optInt("area"), d.optInt("school_id"), d.optLong("vip_expire"),
                d.optInt("class_id"), d.optString("class_name"), d.optInt("note_version"), d.optLong("register_time"), d.optLong("login_time"));
    }

    /** The caller's fields plus those every request carries. */
    private static Map<String, String> withSession(Map<String, String> params) {
        Map<String, String> p = ApiClient.params();
        // The caller's fields are added last, so they override any base field with the same name.
        p.putAll(params);
        return p;
    }

    /** A resource's stored path (resource table), or null. */
    public static String queryResourcePath(DatabaseConnection connection, String resId) throws Exception {
        // Only the first matching row is read; if no row matches, the result is null.
        Cursor c = connection.query("resource", new String[]{"res_path"}, "res_id =?", new String[]{resId}, null, null, null);
        String path = c.moveToFirst() ? c.getString(0) : null;
        // The cursor is closed through the connection before returning, whether or not a row was
        // found.
        connection.close(c);
        return path;
    }

    /** The statistics configuration: where the start and end records go, until when. */
    public static void saveStatisticConfig(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // Any code other than 1 leaves the stored configuration and the application fields as
            // they were.
            if (json.getInt("code") != 1) {
                return;
            }
            JSONObject d = json.getJSONObject("data");
            // Kind 1 is the start record and kind 2 the end record. Each needs its URL and expiry,
            // and if one is missing the whole update is abandoned and logged.
            StatisticRecord start = new StatisticRecord(1, d.getString("start_url"), d.getLong("start_expire"));
            StatisticRecord end = new StatisticRecord(2, d.getString("end_url"), d.getLong("end_expire"));
            StatisticDao dao = StatisticDatabase.getInstance(VVPApplication.instance).getStatisticDao();
            dao.insert(start);
            dao.insert(end);
            // Both records are inserted into the database before the in-memory copies are set.
            VVPApplication.instance.startStatistic = start;
            VVPApplication.instance.endStatistic = end;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** A store page's answer: its channels replace those stored for the page; their series and books are stored. */
    public static Pair<Integer, Object> loadPage(DatabaseConnection connection, BookQueryContext context, String body, int pageType, int pageDataId, int appId, int page, String key) throws Exception {
        JSONObject json = new JSONObject(body);
        int code = json.getInt("code");
        if (code != 1) {
            // A failed page answer changes nothing in the store.
            return new Pair<>(code, null);
        }
        JSONObject d = json.getJSONObject("data");
        // The page's old channels for this app are deleted first, so any channel the server no
        // longer lists disappears.
        connection.delete("channel", "channel_location =? AND channel_app_id =?", new String[]{String.valueOf(pageDataId), String.valueOf(appId)});
        JSONArray channels = d.getJSONArray("channels");
        for (int i = 0; i < channels.length(); i++) {
            ContentValues cv = values(channels.getJSONObject(i));
            // Each channel row is tagged with the page and app it belongs to, which is what the
            // delete above matches on.
            cv.put("channel_location", pageDataId);
            cv.put("channel_app_id", appId);
            connection.insert("channel", null, cv);
        }
        storeRows(connection, "series", "series_id", d.getJSONArray("series"));
        storeRows(connection, "book", "book_id", d.getJSONArray("books"));
        // The second element is always null; callers read the stored rows themselves.
        return new Pair<>(code, null);
    }

    /** A "more" answer: its books, stored. */
    public static Serializable loadMore(DatabaseConnection connection, BookQueryContext context, String body) throws Exception {
        // The code is not checked here; an answer without data throws from getJSONObject.
        return storeBooks(connection, new JSONObject(body).getJSONObject("data").getJSONArray("books"), context);
    }

    /**
     * The member's purchases of the given type (0: all), kept as the member's purchase rows of that type; each
     * bought book or series joins the member's shelf (courses and micro libraries are kept off it).
     */
    public static int getBuyList(DatabaseConnection connection, String uid, int type) throws Exception {
        Map<String, String> p = ApiClient.params();
        p.put("uid", uid);
        p.put("type", String.valueOf(type));
        JSONObject json = new JSONObject(ApiClient.single("/Member/buyList", p).blockingGet().first);
        int code = json.getInt("code");
        if (code != 1) {
            return code;
        }
        // Type 0 replaces all of the member's purchase rows; any other type replaces only the rows
        // of that book type.
        if (type == 0) {
            connection.delete("purchase", "member_id =?", new String[]{uid});
        } else {
            connection.delete("purchase", "member_id =? AND book_type =?", new String[]{uid, String.valueOf(type)});
        }
        JSONArray list = json.getJSONArray("data");
        for (int i = 0; i < list.length(); i++) {
            ContentValues cv = values(list.getJSONObject(i));
            cv.put("member_id", uid);
            connection.insert("purchase", null, cv);
            // values() stores every field as a string, and getAsInteger converts it back; uid must
            // also be numeric, because Integer.parseInt throws otherwise.
            int bookId = cv.getAsInteger("book_id");
            // A series goes on the shelf as kind 2, anything else as kind 1.
            int shelfType = BookTypeChecker.isSeries(cv.getAsInteger("book_type")) ? 2 : 1;
            // Special types stay off the shelf, and an item already on the member's shelf is not
            // added again, so a repeated buy list adds nothing twice.
            if (!BookTypeChecker.isSpecialType(cv.getAsInteger("book_type"))
                    && BookShelfDao.getInstance().hasBookShelfItem(connection, bookId, shelfType, Integer.parseInt(uid)) == 0) {
                BookShelfDao.getInstance().insertBookShelf(connection, Integer.parseInt(uid), bookId, shelfType);
            }
        }
        return code;
    }

    /** The search words the server suggests for the input; for no input they are the stored hot words. */
    public static ArrayList<String> searchKeywords(DatabaseConnection connection, String keyword) throws Exception {
        Map<String, String> p = ApiClient.params();
        p.put("keyword", keyword);
        // data() throws on any code other than 1, so a failed answer never clears the stored hot
        // words.
        JSONArray list = data(ApiClient.single("/Search/keyword", p).blockingGet().first).getJSONArray("keywords");
        ArrayList<String> keywords = new ArrayList<>();
        // Only an empty input refreshes the stored hot words; suggestions for typed input are
        // returned but not stored. A null keyword throws here.
        if (keyword.isEmpty()) {
            connection.delete("search_keyword", null, null);
        }
        for (int i = 0; i < list.length(); i++) {
            keywords.add(list.getString(i));
            if (keyword.isEmpty()) {
                ContentValues cv = new ContentValues();
                cv.put("keyword", list.getString(i));
                // The position in the answer is kept as the order. Example: for the answer ["a",
                // "b"], the stored rows are ("a", 0) and ("b", 1).
                cv.put("keyword_order", i);
                connection.insert("search_keyword", null, cv);
            }
        }
        return keywords;
    }

    /** The books matching the input, stored; the search joins the member's search records. */
    public static ArrayList<Book> searchBooks(DatabaseConnection connection, BookQueryContext context, String keyword) throws Exception {
        Map<String, String> p = ApiClient.params();
        p.put("keyword", keyword);
        JSONObject d = data(ApiClient.single("/Search/book", p).blockingGet().first);
        // Any earlier record of the same keyword is deleted first, so each keyword appears once,
        // carrying its latest search time in seconds.
        connection.delete("search_record", "keyword =?", new String[]{keyword});
        ContentValues cv = new ContentValues();
        cv.put("keyword", keyword);
        cv.put("search_time", System.currentTimeMillis() / 1000);
        connection.insert("search_record", null, cv);
        // The record is written only after the search answer succeeded, because data() throws
        // before reaching it.
        return storeBooks(connection, d.getJSONArray("books"), context);
    }

    /** A personal-centre action (sign names it) on one item of the member's, such as a message read. */
    public static int postPersonalAction(DatabaseConnection connection, String sign, int id) throws Exception {
        Map<String, String> p = ApiClient.params();
        p.put("action", sign);
        p.put("id", String.valueOf(id));
        // Only the server's code is returned; nothing is stored.
        return new JSONObject(ApiClient.single("/Member/action", p).blockingGet().first).getInt("code");
    }

    public static Object loadPersonalMessages(DatabaseConnection connection, BookQueryContext context, String sign, boolean renewToken, int type, int countPerPage) throws Exception {
        // Passes every argument on to loadMessages unchanged.
        return loadMessages(connection, context, sign, renewToken, type, countPerPage);
    }

    /** The member's messages of the type, newest first, kept as the school's message rows in their place. */
    public static Serializable loadMessages(DatabaseConnection connection, BookQueryContext context, String sign, boolean renewToken, int type, int countPerPage) throws Exception {
        Map<String, String> p = ApiClient.params();
        p.put("type", String.valueOf(type));
        p.put("count", String.valueOf(countPerPage));
        JSONArray list = data(ApiClient.single("/Member/messages", p).blockingGet().first).getJSONArray("messages");
        // There must be a current account here: its schoolId is read without a null check.
        Account account = VVPApplication.instance.account;
        // The list replaces the school's rows, so a message deleted on the server goes here too.
        connection.delete("message", "school_id =?", new String[]{String.valueOf(account.schoolId)});
        for (int i = 0; i < list.length(); i++) {
            ContentValues cv = values(list.getJSONObject(i));
            cv.put("school_id", account.schoolId);
            // Each message row is tagged with the member's school, which is the column the delete
            // above matches on.
            connection.insert("message", null, cv);
        }
        // The result is read back from the store using the member's school and class, not built
        // from the answer.
        return BookQueryHelper.getInstance().loadMessages(connection, context, account.schoolId, account.classId);
    }

    /** A scanned service code: when the server knows it, the school's services are stored. */
    public static int checkService(DatabaseConnection connection, String scan, int verifyType) throws Exception {
        Map<String, String> p = ApiClient.params();
        p.put("scan", scan);
        p.put("verify_type", String.valueOf(verifyType));
        JSONObject json = new JSONObject(ApiClient.single("/Service/check", p).blockingGet().first);
        int code = json.getInt("code");
        if (code == 1) {
            // On success, data must be an array of service rows, and each one replaces the stored
            // row with the same service_id.
            storeRows(connection, "service", "service_id", json.getJSONArray("data"));
        }
        return code;
    }

    /** An activation answer: its code. */
    public static int parseActivateResult(DatabaseConnection connection, String body, QrEntity qrEntity, boolean renew, Object a, Object b, Map<String, String> headers) throws Exception {
        // Only the code is read; nothing is stored.
        return new JSONObject(body).getInt("code");
    }

    /** The answer's data; an answer without success throws. */
    private static JSONObject data(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        if (json.getInt("code") != 1) {
            // The exception carries the server's msg, or "" when the answer has none.
            throw new IllegalStateException(json.optString("msg"));
        }
        return json.getJSONObject("data");
    }

    private static ContentValues values(JSONObject row) throws Exception {
        ContentValues cv = new ContentValues();
        for (Iterator<String> it = row.keys(); it.hasNext(); ) {
            String k = it.next();
            // Each key becomes a column name and its value is stored as a string through
            // getString, so the server's field names must match the table's columns.
            cv.put(k, row.getString(k));
        }
        return cv;
    }

    public static int parseResultCode(Pair<String, Map<String, String>> r) throws Exception {
        // The code of an answer the caller has already received; nothing is stored.
        return new JSONObject(r.first).getInt("code");
    }

    /** A deck's cards with the user's records; a failed answer gives an empty list. */
    public static List<CardRemoteRef> parseCardRefList(Pair<String, Map<String, String>> r,
            AudioItem audioItem, CardEntity card,
            int courseId, int runTime) throws Exception {
        List<CardRemoteRef> list = new ArrayList<>();
        JSONObject json = new JSONObject(r.first);
        if (json.getInt("code") != 1) {
            // A failed answer and an answer with no cards both give an empty list, so callers
            // cannot tell them apart from the result.
            return list;
        }
        JSONArray data = json.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject o = data.getJSONObject(i);
            CardRemoteRef ref = new CardRemoteRef();
            ref.recordId = o.getInt("recordId");
            // The course, lesson, card and run time come from the caller and are the same on every
            // ref; the other fields come from the answer and throw if missing.
            ref.courseId = courseId;
            ref.lessonId = audioItem.lessonId;
            ref.cardId = card.cardId;
            ref.itemId = o.getInt("itemId");
            ref.groupId = o.getInt("groupId");
            ref.status = o.getInt("status");
            ref.runTime = runTime;
            ref.fileName = o.getString("fileName");
            ref.resourceId = o.getInt("resourceId");
            ref.resourceType = o.getInt("resourceType");
            ref.hasFront = o.getBoolean("hasFront");
            ref.hasBack = o.getBoolean("hasBack");
            // defUrl becomes null when it is absent or JSON null; the other string fields are
            // required.
            ref.defUrl = o.isNull("defUrl") ? null : o.getString("defUrl");
            ref.oss = o.getString("oss");
            list.add(ref);
        }
        return list;
    }

    /** A course's stars for the user: stored with the time of this fetch (sync kind 2). */
    public static List<CourseCard> parseCards(Pair<String, Map<String, String>> r, int bookId, int userId) throws Exception {
        List<CourseCard> cards = new ArrayList<>();
        JSONObject json = new JSONObject(r.first);
        if (json.getInt("code") != 1) {
            return cards;
        }
        JSONArray data = json.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject o = data.getJSONObject(i);
            CourseCard card = new CourseCard();
            card.bookId = bookId;
            card.userId = userId;
            card.position = o.getInt("position");
            card.endTime = o.getInt("endTime");
            card.level = o.getInt("level");
            card.stars = o.getInt("stars");
            cards.add(card);
        }
        // The cards are saved only on success. A successful answer with no cards still records a
        // sync.
        CourseCardDatabase db = CourseCardDatabase.getInstance(VVPApplication.instance);
        db.cardDao().insertAll(cards);
        CardSyncRecord sync = new CardSyncRecord();
        sync.bookId = bookId;
        sync.userId = userId;
        sync.kind = 2;
        // The sync time is in milliseconds, unlike the second-based times used elsewhere in this
        // class.
        sync.syncTime = System.currentTimeMillis();
        db.syncDao().insert(sync);
        return cards;
    }

    /** Each row replaces the stored row with its id. */
    private static void storeRows(DatabaseConnection connection, String table, String idColumn, JSONArray rows) throws Exception {
        for (int i = 0; i < rows.length(); i++) {
            ContentValues cv = values(rows.getJSONObject(i));
            // The row with the same id is deleted before the insert. Example: a row whose
            // series_id is "12" replaces the stored series 12 instead of adding a second one.
            connection.delete(table, idColumn + " =?", new String[]{cv.getAsString(idColumn)});
            connection.insert(table, null, cv);
        }
    }

    private static ArrayList<Book> storeBooks(DatabaseConnection connection, JSONArray books, BookQueryContext context) throws Exception {
        // The books are stored first, so queryBook below reads the fresh rows. The list keeps the
        // answer's order, one entry per book.
        storeRows(connection, "book", "book_id", books);
        ArrayList<Book> list = new ArrayList<>();
        for (int i = 0; i < books.length(); i++) {
            list.add(BookQueryHelper.getInstance().queryBook(connection, context, books.getJSONObject(i).getInt("book_id")));
        }
        return list;
    }
}
