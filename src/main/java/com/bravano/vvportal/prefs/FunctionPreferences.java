/*
 * Keeps a few values in the private "com.bravano.vvportal.function" file under keys that are bare
 * digit strings, as single ints, longs and a boolean, plus two int and string pairs.
 * savePairSettings writes both pairs in one editor; getPairFirst and getPairSecond read them back
 * separately.
 */
package com.bravano.vvportal.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.bravano.vvportal.VVPApplication;

public class FunctionPreferences {
    /**
     * Opened during class initialisation through VVPApplication.instance.
     */
    private static final SharedPreferences prefs = VVPApplication.instance.getSharedPreferences("com.bravano.vvportal.function", Context.MODE_PRIVATE);

    public static void setIntValue5(int i) {
        prefs.edit().putInt("5", i).apply();
    }

    public static int getIntValue5() {
        return prefs.getInt("5", 0);
    }

    public static void setIntValue4(int i) {
        prefs.edit().putInt("4", i).apply();
    }

    public static int getIntValue4() {
        return prefs.getInt("4", 0);
    }

    /**
     * The first pair uses keys "9" and "10" and the second "11" and "12". All four become visible
     * together on the single apply.
     */
    public static void savePairSettings(int fun1, String fun1param, int fun2, String fun2param) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("9", fun1);
        editor.putString("10", fun1param);
        editor.putInt("11", fun2);
        editor.putString("12", fun2param);
        editor.apply();
    }

    public static Pair<Integer,String> getPairFirst() {
        // Before savePairSettings runs, each pair reads as (-1, ""), so -1 marks an unset pair.
        int fun1 = prefs.getInt("9", -1);
        String fun1Param = prefs.getString("10", "");
        return new Pair<>(fun1,fun1Param);
    }

    public static Pair<Integer,String> getPairSecond() {
        int fun2 = prefs.getInt("11", -1);
        String fun2Param = prefs.getString("12", "");
        return new Pair<>(fun2,fun2Param);
    }

    public static void setLongValue6(long time) {
        prefs.edit().putLong("6", time).apply();
    }

    public static long getLongValue6() {
        return prefs.getLong("6", 0L);
    }

    /**
     * Stored under "2" in this file, separate from the "app_type" key in AppPreferences.
     */
    public static void setIntValue2(int appType) {
        prefs.edit().putInt("2", appType).apply();
    }

    public static int getIntValue2() {
        return prefs.getInt("2", 0);
    }

    public static void setLongValue3(long time) {
        prefs.edit().putLong("3", time).apply();
    }

    public static long getLongValue3() {
        return prefs.getLong("3", 0L);
    }

    /**
     * Gives 100 when the key is absent.
     */
    public static int getIntValue8() {
        return prefs.getInt("8", 100);
    }

    public static boolean getBoolValue7() {
        return prefs.getBoolean("7", false);
    }
}
