// Stand-in for SmartRefreshLayout 1.1.x listener.CoordinatorLayoutListener (onCoordinatorUpdate as a).
package com.scwang.smartrefresh.layout.k;

public interface a_2 {
    void a(boolean enableRefresh, boolean enableLoadMore);
}
