/*
 * Sets a view's elevation given in dp by converting it to pixels with the screen's display
 * metrics; the small and large presets use 3 dp and 5 dp.
 */
package com.bravano.vvportal.support;

import android.util.TypedValue;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.bravano.vvportal.display.ScreenUtil;

public class ElevationHelper {

    public static void setElevationSmall(View view) {
        setElevation(view, 3);
    }

    public static void setElevationLarge(View view) {
        setElevation(view, 5);
    }

    public static void setElevation(View view, int elevation) {
        ViewCompat.setElevation(view, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, elevation, ScreenUtil.getDisplayMetrics()));
    }

}
