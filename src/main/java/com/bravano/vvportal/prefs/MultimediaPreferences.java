/*
 * Stores the audio repeat mode and a subtitle flag in a private multimedia file. Both subtitle
 * setters write the same key, and both getters read it with the same default, true, so each pair
 * can be used in place of the other.
 */
package com.bravano.vvportal.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravano.vvportal.VVPApplication;

public final class MultimediaPreferences {
    private static SharedPreferences prefs = VVPApplication.instance.getSharedPreferences("com.bravano.vvportal.multimedia", Context.MODE_PRIVATE);

    /**
     * The repeat mode defaults to 1 until one is stored.
     */
    public static int getAudioRepeatMode() {
        return prefs.getInt("audio_repeat_mode", 1);
    }

    public static void setAudioRepeatMode(int mode) {
        prefs.edit().putInt("audio_repeat_mode", mode).apply();
    }

    public static void setSubtitleEnable(boolean enable) {
        prefs.edit().putBoolean("subtitle_enable", enable).apply();
    }

    public static void saveSubtitleEnable(boolean enable) {
        prefs.edit().putBoolean("subtitle_enable", enable).apply();
    }

    public static boolean isSubtitleEnable() {
        return prefs.getBoolean("subtitle_enable", true);
    }

    public static boolean isSubtitleEnabled() {
        return prefs.getBoolean("subtitle_enable", true);
    }
}
