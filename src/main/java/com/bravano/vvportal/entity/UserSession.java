package com.bravano.vvportal.entity;

import com.bravano.vvportal.prefs.AppPreferences;

/**
 * The running app's identity and session, held by VVPApplication.appInfo.
 */
public class UserSession {
    public String packageName, deviceModel, companyId, pageId, versionName, lastVersionName, lastSrcVersion;
    public String sessionToken, appToken, deviceToken, imageDomain, resourceRoot, identifier, code;
    public int id, appId, categoryType;
    /**
     * Read from AppPreferences once, when the session is created; later changes there are not
     * seen.
     */
    public int appType = AppPreferences.getAppType();

    /** The keys stay in AppPreferences; nothing reads them here. */
    public void setAppKeys(String appIs, String appTs, String appTsTd) {
    }

    public boolean isBabyEnabled() {
        return AppPreferences.getBabyStatus() == 1;
    }

    /**
     * 1 forces binding and 2 offers it; any other value does neither. Both read the preference on
     * each call.
     */
    public boolean isBindForced() {
        return AppPreferences.getWxAutoRegister() == 1;
    }

    public boolean isBindOptional() {
        return AppPreferences.getWxAutoRegister() == 2;
    }
}
