// Stand-in for SmartRefreshLayout 1.1.x api.DefaultRefreshHeaderCreator.
package com.scwang.smartrefresh.layout.e;

import android.content.Context;

import com.scwang.smartrefresh.layout.h.b_2;

public interface DefaultRefreshHeaderCreator {
    b_2 createRefreshHeader(Context context, RefreshLayout layout);
}
