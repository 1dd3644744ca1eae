// Stand-in for SmartRefreshLayout 1.1.x api.DefaultRefreshHeaderCreator.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public interface DefaultRefreshHeaderCreator {
    /**
     * The library's creator returns any RefreshHeader, but this stub narrows the type to
     * ClassicsHeader.
     */
    ClassicsHeader createRefreshHeader(Context context, RefreshLayout layout);
}
