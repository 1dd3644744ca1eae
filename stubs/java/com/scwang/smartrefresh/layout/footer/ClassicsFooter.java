// Stand-in for SmartRefreshLayout 1.1.x footer.ClassicsFooter.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsFooter extends InternalClassics {
    public ClassicsFooter(Context context) {
        super(context, "Pull up to load more");
    }

    /** Size in dp. */
    public ClassicsFooter setDrawableSize(float size) {
        // Sizes only the progress mark, while the library's version also sizes the arrow, which
        // this stub does not have.
        setProgressSize(size);
        return this;
    }
}
