package com.bravano.vvportal.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The scrolling body of the course detail screen: a header above a tab strip and its pages. */
public class StickyHeaderLayout extends LinearLayout {
    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after the XML attributes are applied, so the layout is vertical whatever
        // orientation the layout file sets.
        setOrientation(VERTICAL);
    }
}
