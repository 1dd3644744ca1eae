package com.bravano.vvportal.cache;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;

import androidx.core.util.Pair;

import com.bravano.vvportal.VVPApplication;

import java.util.Calendar;

/**
 * Click throttling for the screens, and a baby's age in months for the baby records.
 */
public final class ClickThrottle {
    /**
     * One time for every screen, so a click anywhere throttles the next one everywhere.
     */
    private static long lastClickTime;

    /**
     * True when the previous click was less than the app's click interval ago.
     */
    public static synchronized boolean isFastClick() {
        // elapsedRealtime keeps counting when the wall clock is changed.
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < VVPApplication.instance.clickIntervalMs;
        // Only accepted clicks move the time, so rejected taps do not extend the wait.
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }

    public static void resetOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Whole months from the birthday to the time, and how much of the running month has passed (0 to 1). With no
     * birthday (-1) the stored month is kept.
     */
    public static Pair<Integer, Float> calcMonthAge(int month, long birthday, long time) {
        // No birthday (0 or less) or a time before birth gives the stored month, negative as 0,
        // with no fraction.
        if (birthday <= 0 || time < birthday) {
            return new Pair<>(Math.max(month, 0), 0f);
        }
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(birthday);
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(time);
        int months = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
        // Born 31 Jan, time 15 Mar: 2 months apart, but 15 < 31, so 1 whole month.
        if (to.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        // Calendar.add clamps the day, so 31 Jan plus one month starts the running month on the
        // last day of February.
        from.add(Calendar.MONTH, months);
        long start = from.getTimeInMillis();
        from.add(Calendar.MONTH, 1);
        // The fraction is the time since the running month began over that month's length, so
        // months of different length both reach 1.
        return new Pair<>(months, (time - start) / (float) (from.getTimeInMillis() - start));
    }

    /**
     * The year of life the baby is in (0 for the first twelve months).
     */
    public static int calcStage(int month, long birthday, long now) {
        // 23 months gives 1, the second year.
        return calcMonthAge(month, birthday, now).first / 12;
    }
}
