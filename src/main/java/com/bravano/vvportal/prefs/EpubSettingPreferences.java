/*
 * Stores the EPUB reader's display settings, with one setter and one getter per key, in a private
 * "epubSetting" file that opens when the class loads. Each getter holds the default used until the
 * user changes that setting.
 */
package com.bravano.vvportal.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravano.vvportal.VVPApplication;

public class EpubSettingPreferences {
    /**
     * Opened through VVPApplication.instance during class initialisation, so that instance must
     * exist before first use.
     */
    private static SharedPreferences prefs = VVPApplication.instance.getSharedPreferences("epubSetting", Context.MODE_PRIVATE);

    public static void setEpubPageColor(String pageColor) {prefs.edit().putString("kEpubPageColor", pageColor).apply();}

    /**
     * The default page colour is the hex string "#f6f5f1".
     */
    public static String getEpubPageColor() {return prefs.getString("kEpubPageColor", "#f6f5f1");}

    public static void setEpubFontSize(int fontSize) {prefs.edit().putInt("kEpubFontSize", fontSize).apply();}

    /**
     * The font size defaults to 18, and the font family to "".
     */
    public static int getEpubFontSize() {return prefs.getInt("kEpubFontSize", 18);}

    public static void setEpubFontFamily(String fontFamily) {prefs.edit().putString("kEpubFontFamily", fontFamily).apply();}

    public static String getEpubFontFamily() {return prefs.getString("kEpubFontFamily", "");}

    public static void setEpubFontLineHeight(float fontLineHeight) {prefs.edit().putFloat("kEpubFontLineHeight", fontLineHeight).apply();}

    /**
     * The line height defaults to 0.0f until one is stored.
     */
    public static float getEpubFontLineHeight() {return prefs.getFloat("kEpubFontLineHeight", 0.0f);}

    public static void setEpubBrightness(int brightness) {prefs.edit().putInt("kEpubBrightness", brightness).apply();}

    /**
     * Brightness defaults to 68 and the brightness mode to 1.
     */
    public static int getEpubBrightness() {return prefs.getInt("kEpubBrightness", 68);}

    public static void setEpubBrightnessMode(int brightnessMode) {prefs.edit().putInt("kEpubBrightnessMode", brightnessMode).apply();}

    public static int getEpubBrightnessMode() {return prefs.getInt("kEpubBrightnessMode", 1);}

    public static void setEpubNightMode(boolean nightMode) {prefs.edit().putBoolean("kEpubNightMode", nightMode).apply();}

    public static boolean isEpubNightMode() {return prefs.getBoolean("kEpubNightMode", false);}
}
