/*
 * Makes every scroll take the time held in duration, whatever duration the caller passes in.
 */
package com.bravano.vvportal.ui;

import android.content.Context;
import android.widget.Scroller;

/** A ViewPager scroller that pages in a set time (0 jumps). */
public class FixedSpeedScroller extends Scroller {
    public int duration;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The four-argument form would otherwise use the Scroller's default duration.
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
