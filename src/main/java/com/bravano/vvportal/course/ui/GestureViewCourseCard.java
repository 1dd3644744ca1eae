package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The swipe hint over the card player. */
public class GestureViewCourseCard extends View {
    /**
     * Only the layout-inflation constructor is defined.
     */
    public GestureViewCourseCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
