// Stand-in for SmartRefreshLayout 1.1.x footer.ClassicsFooter (setDrawableSize as a).
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsFooter extends InternalClassics {
    public ClassicsFooter(Context context) {
        super(context, "Pull up to load more");
    }

    /** setDrawableSize (dp) */
    public ClassicsFooter a(float size) {
        setDrawableSize(size);
        return this;
    }
}
