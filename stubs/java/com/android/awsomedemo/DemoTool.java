// Stand-in for the maker's native security library com.android.awsomedemo.DemoTool: hides, decodes and decrypts nothing.
package com.android.awsomedemo;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;

public class DemoTool {
    /** The app's version name. */
    public static String socialETeemo() {
        Context context = ActivityThread.currentApplication();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void socialEJanna(Context context) {
    }

    public static void socialEKatarina(Runtime runtime) {
    }

    public static void socialEAkali(Context context) {
    }

    public static void socialEAnnie(Context context) {
    }

    /** Channel data for a market: the market id as given. */
    public static String[] getMarketData(int marketId, Context context) {
        return new String[]{String.valueOf(marketId), String.valueOf(marketId)};
    }

    public static String socialEIrelia(int[] codes) {
        return Arrays.toString(codes);
    }

    public static String socialESona(String[] parts) {
        return Arrays.toString(parts);
    }

    public static String socialECaitlyn(String key, String data) {
        return data;
    }

    public static String socialEJinx(String key, String data) {
        return data;
    }
}
