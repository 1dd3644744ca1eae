/*
 * Keeps the theme background colour and login cover URL in a private theme file and mirrors them
 * into VVPApplication.instance.themeHolder. saveThemeColor stores new values and then pushes them,
 * while applyTheme reloads the stored ones and pushes those. migratePageNames moves leftover
 * "page_name" entries into the page database through PageDao and deletes each one.
 */
package com.bravano.vvportal.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.publish.azRD933.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.dao.page.PageDao;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;

import java.util.Map;

public final class ThemePreferences {
    private static SharedPreferences prefs = VVPApplication.instance.getSharedPreferences("com.bravano.vvportal.theme", Context.MODE_PRIVATE);

    private static int getBgColor() {
        // The fallback colour is read from resources on each call, so it reflects the current
        // theme resources until a colour is stored.
        return prefs.getInt("bg_color", VVPApplication.instance.getResources().getColor(R.color.bg_main));
    }

    private static void setBgColor(int bgColor) {
        prefs.edit().putInt("bg_color", bgColor).apply();
    }

    /**
     * Both values are stored before themeHolder is updated, so a later applyTheme reproduces the
     * same state.
     */
    public static void saveThemeColor(int bgColor, String coverUrl) {
        setBgColor(bgColor);
        setLoginCoverUrl(coverUrl);
        VVPApplication.instance.themeHolder.update(bgColor, coverUrl);
    }

    private static void setLoginCoverUrl(String loginCoverUrl) {
        prefs.edit().putString("login_cover_url", loginCoverUrl).apply();
    }

    private static String getLoginCoverUrl() {
        return prefs.getString("login_cover_url", "");
    }

    public static void applyTheme() {
        int bgColor = getBgColor();
        String coverUrl = getLoginCoverUrl();
        VVPApplication.instance.themeHolder.update(bgColor, coverUrl);
    }

    public static void migratePageNames(DatabaseConnection connection, int appId) {
        Map<String, ?> keyValues = prefs.getAll();

        for (Map.Entry<String, ?> entry : keyValues.entrySet()) {
            String prefName = entry.getKey();
            if (prefName.startsWith("page_name")) {
                // Any stored type is turned into text with toString, e.g. an int 5 becomes "5".
                String value = entry.getValue().toString();
                // the page id follows the "page_name" prefix
                int pageId = Integer.parseInt(prefName.substring(9));
                // The value is saved to the database before the key is removed, so if savePageName
                // throws, the entry remains for a later call. A suffix that is not numeric, e.g.
                // "page_nameX", makes the parseInt above throw and stops the loop.
                PageDao.savePageName(connection, pageId, appId, value);
                prefs.edit().remove(prefName).apply();
            }
        }
    }
}
