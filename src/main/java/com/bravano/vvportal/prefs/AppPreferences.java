/*
 * Reads and writes app-wide settings as single keys in one private SharedPreferences file, which
 * opens when the class loads. Server configuration arrives as an AppData in saveServerConfig,
 * which fills many keys in one batch; the individual getters later read those keys one at a time.
 * Credentials and the app type are also copied into VVPApplication.instance.appInfo, so the stored
 * copy and the in-memory copy match. syncAppInfo copies the stored credentials back into appInfo.
 * Every write uses apply, so the new value is readable at once and reaches disk in the background.
 */
package com.bravano.vvportal.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.publish.azRD933.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.model.app.AppData;
import com.bravano.vvportal.logs.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Static holder for app-wide settings in the private "com.bravano.vvportal" file. Every getter
 * supplies its own default, so an absent key never yields an error; changing a default changes
 * behaviour for installs that never stored the key.
 */
public final class AppPreferences {
    /**
     * Opened during class initialisation through VVPApplication.instance, so touching any member
     * of this class before that instance is set fails. Every accessor here shares this one handle.
     */
    public static SharedPreferences prefs = VVPApplication.instance.getSharedPreferences("com.bravano.vvportal", Context.MODE_PRIVATE);

    /**
     * Reads the three credential keys through the private getters, each giving "" when absent, and
     * hands them to appInfo. This is the reverse of the second step of setAppCredentials.
     */
    public static void syncAppInfo() {
        String app_is = AppPreferences.getAppIs();
        String app_ts = AppPreferences.getAppTs();
        String app_tsTd = AppPreferences.getAppTstd();
        VVPApplication.instance.appInfo.setAppKeys(app_is, app_ts, app_tsTd);
    }

    /**
     * Defaults to true. The only write, in disableRequestSsl, stores false, so once it is turned
     * off nothing in this class turns it back on.
     */
    public static boolean isRequestSsl() {
        return prefs.getBoolean("request_ssl", true);
    }

    public static void disableRequestSsl() {
        prefs.edit().putBoolean("request_ssl", false).apply();
    }

    /**
     * Defaults to false, and enableApp only ever stores true, so this flag moves one way only.
     */
    public static boolean isAppEnable() {
        return prefs.getBoolean("app_enable", false);
    }

    public static void enableApp() {
        prefs.edit().putBoolean("app_enable", true).apply();
    }

    public static long getLastClickTime() {
        return prefs.getLong("last_click_time", 0L);
    }

    public static void setLastClickTime(long time) {
        prefs.edit().putLong("last_click_time", time).apply();
    }

    public static String getLastSrcVersion() {
        return prefs.getString("last_src_version", "");
    }

    public static void setLastSrcVersion(String version) {
        prefs.edit().putString("last_src_version", version).apply();
    }

    /**
     * Gives -1 until saveServerConfig has stored a server value.
     */
    public static int getLearnReportStatus() {
        return prefs.getInt("LEARN_REPORT_STATUS", -1);
    }

    public static String getLearnReportUrl() {
        return prefs.getString("LEARN_REPORT_URL", "");
    }

    public static int getLoginPageState() {
        return prefs.getInt("login_page_state", 1);
    }

    /**
     * Gives null when the key is absent, unlike most string getters here, which give "", so
     * callers must check for null.
     */
    public static String getMarketFlag() {
        return prefs.getString("market_flag", null);
    }

    public static void setMarketFlag(String flag) {
        prefs.edit().putString("market_flag", flag).apply();
    }

    public static int getMobileNetworkState() {
        return prefs.getInt("mobile_network_state", 2);
    }

    public static void setMobileNetworkState(int state) {
        prefs.edit().putInt("mobile_network_state", state).apply();
    }

    public static int getMsgShowState() {
        return prefs.getInt("msg_show_state", 1);
    }

    public static String getLastVersionName() {
        // The default is the running versionName from appInfo, or "" when that is null. Until
        // setLastVersionName runs, the result therefore equals the current version name.
        return prefs.getString("old_version", VVPApplication.instance.appInfo.versionName == null ? "" : VVPApplication.instance.appInfo.versionName);
    }

    public static void setLastVersionName(String version) {
        prefs.edit().putString("old_version", version).apply();
    }

    public static String getAccountId() {
        return prefs.getString("account_id", "");
    }

    public static void setAccountId(String accountId) {
        prefs.edit().putString("account_id", accountId).apply();
    }

    public static String getDeviceId() {
        return prefs.getString("device_id", "");
    }

    public static void setDeviceId(String deviceId) {
        prefs.edit().putString("device_id", deviceId).apply();
    }

    public static boolean isLoggedIn() {
        return prefs.getBoolean("is_logged_in", false);
    }

    public static void markUserDataLoaded() {
        prefs.edit().putBoolean("user_data_loaded", true).apply();
    }

    /**
     * The key is "book_version" with the id appended and no separator, e.g. id 12 gives
     * "book_version12". Each book has its own entry, and the default is 0.
     */
    public static long getBookVersion(int bookId) {
        return prefs.getLong("book_version" + bookId, 0L);
    }

    public static String getSearchText() {
        return prefs.getString("search_text", "");
    }

    public static boolean isOpenTypeShowForce() {
        return prefs.getBoolean("open_type_show_force", false);
    }

    public static void setOpenTypeShowForce(boolean showForce) {
        prefs.edit().putBoolean("open_type_show_force", showForce).apply();
    }

    public static int getPackagePage() {
        return prefs.getInt("package_page", 0);
    }

    public static void setPackagePage(int pageIndex) {
        prefs.edit().putInt("package_page", pageIndex).apply();
    }

    public static String getPageBsName() {
        // The default is resolved from a string resource on every call, so it follows the current
        // locale until a name is stored; after that the stored text wins. The other page-name
        // getters below work the same way.
        return prefs.getString("page_bs_name", VVPApplication.instance.getString(R.string.sts_19007));
    }

    public static void setPageBsName(String name) {
        prefs.edit().putString("page_bs_name", name).apply();
    }

    public static String getPageDisName() {
        return prefs.getString("page_dis_name", VVPApplication.instance.getString(R.string.sts_19023));
    }

    public static void setPageDisName(String name) {
        prefs.edit().putString("page_dis_name", name).apply();
    }

    public static String getPagePerName() {
        return prefs.getString("page_per_name", VVPApplication.instance.getString(R.string.sts_15023));
    }

    public static void setPagePerName(String name) {
        prefs.edit().putString("page_per_name", name).apply();
    }

    public static String getPageRecName() {
        return prefs.getString("page_rec_name", VVPApplication.instance.getString(R.string.sts_19012));
    }

    public static void setPageRecName(String name) {
        prefs.edit().putString("page_rec_name", name).apply();
    }

    public static int getPayMethodIndex() {
        return prefs.getInt("pay_method_index", 0);
    }

    public static void setPayMethodIndex(int index) {
        prefs.edit().putInt("pay_method_index", index).apply();
    }

    public static String getPrivacyUrl() {
        return prefs.getString("PRIVACY_URL", "");
    }

    public static int getIsRecharge() {
        return prefs.getInt("is_recharge", 0);
    }

    public static int getRelOtherAppId() {
        return prefs.getInt("rel_other_app_id", -1);
    }

    public static int getRelOtherCompanyId() {
        return prefs.getInt("rel_other_company_id", -1);
    }

    public static int getRelOtherPageId() {
        return prefs.getInt("rel_other_page_id", -1);
    }

    public static int getSeq() {
        return prefs.getInt("seq", 0);
    }

    public static void setSeq(int seq) {
        prefs.edit().putInt("seq", seq).apply();
    }

    public static int getScanShowState() {
        return prefs.getInt("scan_show_state", 1);
    }

    public static int getSearchStatus() {
        return prefs.getInt("search_status", 1);
    }

    /**
     * The key is "msg_time" plus the type, e.g. type 3 gives "msg_time3", so each message type
     * keeps its own time, defaulting to 0.
     */
    public static long getMsgTime(int type) {
        return prefs.getLong("msg_time" + type, 0);
    }

    public static void setMsgTime(int type, long time) {
        prefs.edit().putLong("msg_time" + type, time).apply();
    }

    public static long getAppStartTime() {
        // The default is the current epoch time in seconds, so an unset value reads as now rather
        // than 0 and changes from call to call. getAppStopTime, getServerTime and
        // getStatisticSendTime default the same way.
        return prefs.getLong("app_start_time", System.currentTimeMillis() / 1000L);
    }

    public static void setAppStartTime(long time) {
        prefs.edit().putLong("app_start_time", time).apply();
    }

    public static long getAppStopTime() {
        return prefs.getLong("app_stop_time", System.currentTimeMillis() / 1000L);
    }

    public static void setAppStopTime(long time) {
        prefs.edit().putLong("app_stop_time", time).apply();
    }

    /**
     * Stores the book, its type and the time as "bookId_bookType_time", e.g. 7, 2, 1000 gives "7_2_1000", which
     * getBookBackground splits back apart. The three values go in three separate apply calls rather than one editor.
     */
    public static void saveBookBackground(int bookId, int bookType, int time, int pBookId, int lessonId) {
        // A negative id still round-trips, e.g. -1, 2, 5 gives "-1_2_5", which splits back into
        // three parseable parts, because "-" is not the separator.
        String s = bookId + "_" + bookType + "_" + time;
        prefs.edit().putString("book_background_str", s).apply();
        prefs.edit().putInt("book_background_p_book_id", pBookId).apply();
        prefs.edit().putInt("book_background_lesson_id", lessonId).apply();
    }

    /**
     * Copies a server AppData into storage. Most string fields are passed straight through, and a
     * null string value removes its key, so the getter falls back to its default.
     */
    public static void saveServerConfig(AppData appData) {
        // app_type goes through its own editor and apply, before the batch below. Unlike
        // applyAppType, this path does not update appInfo.appType.
        setAppType(appData.appType);
        // One editor holds every remaining key, so they all become visible together when e.apply
        // runs.
        SharedPreferences.Editor e = prefs.edit();
        e.putInt("wx_auto_register", appData.wxAutoRegister);
        e.putInt("scan_show_state", appData.scanShowState);
        e.putInt("msg_show_state", appData.msgShowState);
        e.putInt("login_page_state", appData.loginPageState);
        // category_type is fixed at 2 here, ignoring appData, the same as in resetCategoryType.
        e.putInt("category_type", 2);
        // If appData.forceUpdateVersion is null, the key is removed, and getForceUpdateVersion
        // then reads "-1".
        e.putString("force_update_version", appData.forceUpdateVersion);
        e.putString("suggest_update_version", appData.suggestUpdateVersion);
        e.putInt("update_flag", appData.updateFlag);
        e.putString("update_url", appData.updateUrl);
        e.putInt("search_status", appData.searchStatus);
        e.putString("search_text", appData.searchText);
        e.putInt("web_open_status", appData.webOpenStatus);
        e.putString("app_html_domain", appData.appHtmlDomain);
        e.putInt("rel_other_app_id", appData.relOtherAppId);
        e.putInt("rel_other_page_id", appData.relOtherPageId);
        e.putInt("app_channel_status", appData.appChannelStatus);
        e.putInt("rel_other_company_id", appData.relOtherCompanyId);
        e.putString("coin_name", appData.coinName);
        e.putInt("is_recharge", appData.isRecharge);
        e.putInt("LEARN_REPORT_STATUS", appData.learnReportStatus);
        e.putString("LEARN_REPORT_URL", appData.learnReportUrl);
        e.putInt("ASSIGNMENT_STATUS", appData.assignmentStatus);
        e.putString("ASSIGNMENT_URL", appData.assignmentUrl);
        e.putInt("BABY_STATUS", appData.babyStatus);
        e.putInt("SEND_USER_TAG", appData.sendUserTag);
        e.putInt("GRADE_STATUS", appData.gradeStatus);
        e.putInt("STU_NUM_STATUS", appData.stuNumStatus);
        e.putString("AGREEMENT_URL", appData.agreementUrl);
        e.putString("PRIVACY_URL", appData.privacyUrl);
        e.putString("TRADING_URL", appData.tradingUrl);
        e.putString("FEEDBACK_URL", appData.feedbackUrl);
        e.putInt("STAT_POST_COUNT", appData.statPostCount);
        e.putInt("SPLASH_AGREEMENT_PRIVACY_STATUS", appData.splashAgreementPrivacyStatus);
        e.putString("SPLASH_AGREEMENT_PRIVACY_URL", appData.splashAgreementPrivacyUrl);
        e.putString("VIP_BOOK_ICON", appData.vipBookIcon);
        e.putString("VIP_MANUAL_URL", appData.vipManualUrl);
        e.putString("VIP_AGREEMENT_URL", appData.vipAgreementUrl);
        e.apply();
    }

    public static void setCurrentVersionName(String currentVersion) {
        prefs.edit().putString("cur_version", currentVersion).apply();
    }

    /**
     * Gives null until setCurrentVersionName has run.
     */
    public static String getCurrentVersionName() {
        return prefs.getString("cur_version", null);
    }

    /**
     * Writes all three values in one editor, then pushes them into appInfo. The stored copy is
     * what syncAppInfo reloads later.
     */
    public static void setAppCredentials(String app_is, String app_ts, String app_tsTd) {
        prefs.edit().putString("app_is", app_is).putString("app_ts", app_ts).putString("app_tstd", app_tsTd).apply();
        VVPApplication.instance.appInfo.setAppKeys(app_is, app_ts, app_tsTd);
    }

    public static void setCompanyInfo(String company_name, String company_logo, String company_tel, String company_mail) {
        prefs.edit()
                .putString("company_name", company_name)
                .putString("company_logo", company_logo)
                .putString("company_tel", company_tel)
                .putString("company_mail", company_mail)
                .apply();
    }

    public static boolean isNotVersion2_2() {
        return prefs.getBoolean("is_not_version_2_2", false);
    }

    public static void setNotVersion2_2(boolean isOld) {
        prefs.edit().putBoolean("is_not_version_2_2", isOld).apply();
    }

    public static boolean isKeyAps() {
        return prefs.getBoolean("KEY_APS", false);
    }

    public static void setKeyAps(boolean b) {
        prefs.edit().putBoolean("KEY_APS", b).apply();
    }

    public static int getSendUserTag() {
        return prefs.getInt("SEND_USER_TAG", 0);
    }

    /**
     * Gives null when no domain has been stored.
     */
    public static String getLastApiDomain() {
        return prefs.getString("api_domain", null);
    }

    public static void setLastApiDomain(String domain) {
        prefs.edit().putString("api_domain", domain).apply();
    }

    public static int getStatisticSendCount() {
        return prefs.getInt("statistic_send_count", 0);
    }

    public static void setStatisticSendCount(int count) {
        prefs.edit().putInt("statistic_send_count", count).apply();
    }

    public static long getCompanyTime() {
        return prefs.getLong("company_time", 0L);
    }

    public static void setCompanyTime(long companyTime) {
        prefs.edit().putLong("company_time", companyTime).apply();
    }

    public static long getServerTime() {
        return prefs.getLong("server_time", System.currentTimeMillis() / 1000L);
    }

    public static void setServerTime(long time) {
        prefs.edit().putLong("server_time", time).apply();
    }

    public static int getAppChannelStatus() {
        return prefs.getInt("app_channel_status", 0);
    }

    public static int getViewerEpubMenuPage() {
        return prefs.getInt("viewer_epub_menu_page", 0);
    }

    public static void setViewerEpubMenuPage(int page) {
        prefs.edit().putInt("viewer_epub_menu_page", page).apply();
    }

    /**
     * The caller supplies the fallback page, unlike getViewerEpubMenuPage, which always falls back
     * to 0.
     */
    public static int getViewerMenuPage(int defaultPage) {
        return prefs.getInt("viewer_menu_page", defaultPage);
    }

    public static void setViewerMenuPage(int page) {
        prefs.edit().putInt("viewer_menu_page", page).apply();
    }

    public static long getStatisticSendTime() {
        return prefs.getLong("statistic_send_time", System.currentTimeMillis() / 1000L);
    }

    public static void setStatisticSendTime(long time) {
        prefs.edit().putLong("statistic_send_time", time).apply();
    }

    /**
     * Shares the key "get_app_info_time" with setGetAppInfoTime despite the differing method
     * names. The default is 0.
     */
    public static long getAppInfoTime() {
        return prefs.getLong("get_app_info_time", 0L);
    }

    public static void setGetAppInfoTime(long time) {
        prefs.edit().putLong("get_app_info_time", time).apply();
    }

    public static String getShownUpdateDialogLocalVersion() {
        return prefs.getString("shown_update_dialog_local_version", "");
    }

    public static void setShownUpdateDialogLocalVersion(String localVersion) {
        prefs.edit().putString("shown_update_dialog_local_version", localVersion).apply();
    }

    public static String getShownUpdateDialogVersion() {
        return prefs.getString("shown_update_dialog_version", "");
    }

    public static void setShownUpdateDialogVersion(String version) {
        prefs.edit().putString("shown_update_dialog_version", version).apply();
    }

    /**
     * These are private and only syncAppInfo reads them; each gives "" when absent.
     */
    private static String getAppIs() {
        return prefs.getString("app_is", "");
    }

    private static String getAppTs() {
        return prefs.getString("app_ts", "");
    }

    private static String getAppTstd() {
        return prefs.getString("app_tstd", "");
    }

    public static void setVersion219Stuff(int flag) {
        prefs.edit().putInt("version_2_19_stuff", flag).apply();
    }

    public static int getVersion219Stuff() {
        return prefs.getInt("version_2_19_stuff", 0);
    }

    public static boolean isOldDatabaseCleaned() {
        return prefs.getBoolean("old_db_deleted", false);
    }

    public static void markOldDatabaseCleaned() {
        prefs.edit().putBoolean("old_db_deleted", true).apply();
    }

    /**
     * Defaults to 3 until saveServerConfig or applyAppType has stored a value.
     */
    public static int getAppType() {
        return prefs.getInt("app_type", 3);
    }

    private static void setAppType(int type) {
        prefs.edit().putInt("app_type", type).apply();
    }

    /**
     * Stores the type and also updates appInfo.appType, so storage and memory agree.
     */
    public static void applyAppType(int type) {
        setAppType(type);
        VVPApplication.instance.appInfo.appType = type;
    }

    // The category type is always stored as 2, whatever the argument is.
    public static void resetCategoryType(int type) {
        prefs.edit().putInt("category_type", 2).apply();
        VVPApplication.instance.appInfo.categoryType = 2;
    }

    /**
     * Defaults to 1, but every write in this class stores 2, so 1 appears only before the first
     * write.
     */
    public static int getCategoryType() {
        return prefs.getInt("category_type", 1);
    }

    public static int getStuNumStatus() {
        return prefs.getInt("STU_NUM_STATUS", 0);
    }

    public static int getBabyStatus() {
        return prefs.getInt("BABY_STATUS", 2);
    }

    public static String getAgreementUrl() {
        return prefs.getString("AGREEMENT_URL", "");
    }

    public static String getTradingUrl() {
        return prefs.getString("TRADING_URL", "");
    }

    public static String getFeedbackUrl() {
        return prefs.getString("FEEDBACK_URL", "");
    }

    public static int getGradeStatus() {
        return prefs.getInt("GRADE_STATUS", 0);
    }

    public static int getStatPostCount() {
        // Defaults to 5 when the server has never sent a count.
        return prefs.getInt("STAT_POST_COUNT", 5);
    }

    public static int getAssignmentStatus() {
        return prefs.getInt("ASSIGNMENT_STATUS", -1);
    }

    public static String getAssignmentUrl() {
        return prefs.getString("ASSIGNMENT_URL", "");
    }

    public static int getWxAutoRegister() {
        return prefs.getInt("wx_auto_register", -1);
    }

    public static int getWebOpenStatus() {
        return prefs.getInt("web_open_status", 1);
    }

    public static String getAppHtmlDomain() {
        return prefs.getString("app_html_domain", null);
    }

    public static int getDeviceDefaultOrientation() {
        // Configuration.ORIENTATION_UNDEFINED is the default until an orientation has been stored.
        return prefs.getInt("device_default_orientation", Configuration.ORIENTATION_UNDEFINED);
    }

    public static void setDeviceDefaultOrientation(int orientation) {
        prefs.edit().putInt("device_default_orientation", orientation).apply();
    }

    public static String getForceUpdateVersion() {
        // The default is the string "-1", not null. getSuggestUpdateVersion uses the same default.
        return prefs.getString("force_update_version", "-1");
    }

    public static String getSuggestUpdateVersion() {
        return prefs.getString("suggest_update_version", "-1");
    }

    public static int getUpdateFlag() {
        return prefs.getInt("update_flag", 0);
    }

    public static String getUpdateUrl() {
        return prefs.getString("update_url", "");
    }

    public static String getCoinName() {
        return prefs.getString("coin_name", "");
    }

    /**
     * Returns [bookId, bookType, time, pBookId, lessonId], e.g. "10_20_30" with ids 7 and 2 gives [10, 20, 30, 7,
     * 2]; an empty list means nothing usable was saved.
     */
    public static List<Integer> getBookBackground() {
        List<Integer> bg = new ArrayList<>();
        String bgStr = prefs.getString("book_background_str", "");
        // Both ids read as -1 when saveBookBackground has never run.
        int pBookId = prefs.getInt("book_background_p_book_id", -1);
        int lessonId = prefs.getInt("book_background_lesson_id", -1);
        if (bgStr != null) {
            String[] parts = bgStr.split("_");
            try {
                // Only exactly three parts are accepted. For example, "7_2", or the default "",
                // which splits into a single part, leaves the list empty.
                if (parts.length == 3) {
                    for (String part : parts) {
                        bg.add(Integer.parseInt(part));
                    }
                    bg.add(pBookId);
                    bg.add(lessonId);
                }
            } catch (NumberFormatException e) {
                ErrorLogger.log(e);
            }
        }

        return bg;
    }

    /**
     * The order is name, logo, telephone, mail, matching the parameters of setCompanyInfo; each
     * entry is "" when unset.
     */
    public static String[] getCompanyInfo() {
        String[] res = new String[4];
        res[0] = prefs.getString("company_name", "");
        res[1] = prefs.getString("company_logo", "");
        res[2] = prefs.getString("company_tel", "");
        res[3] = prefs.getString("company_mail", "");
        return res;
    }

    public static String getVipBookIcon() {
        return prefs.getString("VIP_BOOK_ICON", "");
    }

    public static String getSplashAgreementPrivacyUrl() {
        return prefs.getString("SPLASH_AGREEMENT_PRIVACY_URL", "");
    }

    public static int getSplashAgreementPrivacyStatus() {
        return prefs.getInt("SPLASH_AGREEMENT_PRIVACY_STATUS", 0);
    }

    public static String getVipManualUrl() {
        return prefs.getString("VIP_MANUAL_URL", "");
    }

    public static String getVipAgreementUrl() {
        return prefs.getString("VIP_AGREEMENT_URL", "");
    }
}
