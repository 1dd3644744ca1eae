// Stand-in for SmartRefreshLayout 1.1.x listener.OnRefreshListener.
package com.scwang.smartrefresh.layout.k;

import com.scwang.smartrefresh.layout.e.RefreshLayout;

public interface d_2 {
    void onRefresh(RefreshLayout refreshLayout);
}
