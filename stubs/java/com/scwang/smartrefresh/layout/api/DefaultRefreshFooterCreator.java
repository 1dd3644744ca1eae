// Stand-in for SmartRefreshLayout 1.1.x api.DefaultRefreshFooterCreator.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public interface DefaultRefreshFooterCreator {
    /**
     * The library's creator returns any RefreshFooter, but this stub narrows the type to
     * ClassicsFooter.
     */
    ClassicsFooter createRefreshFooter(Context context, RefreshLayout layout);
}
