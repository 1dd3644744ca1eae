// Stand-in for SmartRefreshLayout 1.1.x api.DefaultRefreshFooterCreator.
package com.scwang.smartrefresh.layout.e;

import android.content.Context;

import com.scwang.smartrefresh.layout.g.b_2;

public interface DefaultRefreshFooterCreator {
    b_2 createRefreshFooter(Context context, RefreshLayout layout);
}
