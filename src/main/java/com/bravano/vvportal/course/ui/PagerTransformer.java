package com.bravano.vvportal.course.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Shrinks and fades the lesson pages beside the centred one. */
public class PagerTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // The effect stops one page from the centre. At position 0.5 the scale is 0.95 and the
        // alpha is 0.8. At 1 and beyond, the scale is 0.9 and the alpha is 0.6.
        float scale = 1 - Math.min(1, Math.abs(position)) * 0.1f;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1 - Math.min(1, Math.abs(position)) * 0.4f);
    }
}
