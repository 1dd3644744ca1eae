/*
 * Builds the server URLs from the portal.host system property. The API base gets its scheme on
 * each call from the application's useHttps flag, while the two upload URLs are fixed to http when
 * the class loads.
 */
package com.bravano.vvportal.config;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.prefs.FunctionPreferences;

/**
 * 请求路径常量
 * 统计专用路径
 */
public final class ApiConfig{
    public static final String apiBase = initApiBase();
    public static final String tempUrl = initTempUrl();
    public static final String tempLogUrl = initTempLogUrl();
    /**
     * initTestMode always returns false, so isTestMode is always false.
     */
    public static final boolean testMode = initTestMode();

    static {
        // Runs once at class load, after the four fields above are set; the returned value is not
        // kept.
        FunctionPreferences.getIntValue8();
    }

    // -Dportal.host=HOST:PORT points the API and upload hosts at a stand-in server (tests, start command).
    private static String initApiBase(){
        return System.getProperty("portal.host", "api.portal.example") + "/index.php/manager";
    }

    private static String initTempUrl(){
        return buildUploadUrl("/temp/");
    }

    private static String initTempLogUrl(){
        return buildUploadUrl("/templog/");
    }

    private static String buildUploadUrl(String uploadPath) {
        return "http://" + System.getProperty("portal.host", "statupload.portal.example") + uploadPath;
    }

    private static boolean initTestMode(){
        return false;
    }


    // build url


    public static String getApiUrl(){
        // The scheme is read on every call, so a change to useHttps applies without reloading this
        // class.
        return getScheme() + apiBase;
    }

    public static String getScheme() {
        return VVPApplication.instance.useHttps ? "https://" : "http://";
    }

    public static boolean isTestMode() {
        return testMode;
    }
}
