// Stand-in for SmartRefreshLayout 1.1.x footer.ClassicsFooter (setDrawableSize as a).
package com.scwang.smartrefresh.layout.g;

import android.content.Context;

import com.scwang.smartrefresh.layout.j.InternalClassics;

public class b_2 extends InternalClassics {
    public b_2(Context context) {
        super(context, "Pull up to load more");
    }

    /** setDrawableSize (dp) */
    public b_2 a(float size) {
        setDrawableSize(size);
        return this;
    }
}
