// Stand-in for FlycoTabLayout's com.flyco.tablayout.SlidingTabLayout: the layout's tab strip (the code binds it and sets nothing on it).
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SlidingTabLayout extends HorizontalScrollView {
    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
