/*
 * Static helpers that read screen geometry from the application's display metrics and resources.
 * They give width, height, content height below the status bar, physical diagonal, and the
 * long-to-short side ratio of the screen or of the area left under a section. Two methods reach
 * hidden platform members by reflection and return fallbacks on failure.
 */
package com.bravano.vvportal.display;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.publish.azRD933.R;
import com.bravano.vvportal.VVPApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ScreenUtil {

    /**
     * Divides the longer of the remaining height and the width by the shorter, so the result is at
     * least 1 for positive sizes. Example: 1920 px high with a 320 px section leaves 1600, and
     * with width 1080 the ratio is 1600 / 1080 ≈ 1.48. Equal sides take the else branch and give
     * 1.
     */
    public static float getScaleRatioForHeight(int sectionHeight) {

        float ratio;
        float proportion;
        int heightLeft = getScreenHeight() - sectionHeight;
        int width = getScreenWidth();

        if (heightLeft > width) {
            proportion = 1.0F * heightLeft;
            ratio = proportion / width;
        } else {
            proportion = 1.0F * width;
            ratio = proportion / heightLeft;
        }

        return ratio;
    }

    /**
     * Calls Display.getRealMetrics by reflection; if that fails the exception is printed and the
     * returned Point stays at (0, 0).
     */
    public static Point getRealScreenSize(WindowManager windowManager) {
        Point size = new Point();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            size.x = dm.widthPixels;
            size.y = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return VVPApplication.instance.getResources().getDisplayMetrics();
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getContentHeight() {
        // Subtracts the reflected status bar height, or its 75 px fallback.
        return getDisplayMetrics().heightPixels - getStatusBarHeight();
    }

    /**
     * Same long-to-short ratio as getScaleRatioForHeight with no section removed: 1920 × 1080
     * gives about 1.78.
     */
    public static float getScaleRatio() {

        int height = getScreenHeight();
        int width = getScreenWidth();

        float ratio;
        float proportion;

        if (height > width) {
            proportion = 1.0F * height;
            ratio = proportion / width;
        } else {
            proportion = 1.0F * width;
            ratio = proportion / height;
        }
        return ratio;
    }

    public static double getScreenDiagonalInches() {
        DisplayMetrics dm = getDisplayMetrics();
        // Converts each side to inches with its own dpi, then applies Pythagoras: 1080/400 = 2.7
        // and 1920/400 = 4.8 give √(7.29 + 23.04) ≈ 5.51 inches.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        return Math.sqrt(x + y);
    }

    // Reads the hidden system dimen via reflection; falls back to 75px on failure.
    public static int getStatusBarHeight() {
        int statusHeight = 75;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");

            // The static field holds a resource id; it is read as an Object, turned into text and
            // parsed back to int before being resolved to pixels.
            int resId = Integer.parseInt(field.get(obj).toString());
            statusHeight = VVPApplication.instance.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = getDisplayMetrics();
        return dm.widthPixels;
    }

    public static boolean isLandscape() {
        // Reads a boolean resource, so the answer follows whichever resource qualifiers the system
        // selected for the current configuration; isPad works the same way.
        return VVPApplication.instance.getResources().getBoolean(R.bool.is_land);
    }

    public static boolean isPad() {
        return VVPApplication.instance.getResources().getBoolean(R.bool.is_pad);
    }


}
