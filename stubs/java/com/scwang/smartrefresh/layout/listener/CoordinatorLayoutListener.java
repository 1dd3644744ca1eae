// Stand-in for SmartRefreshLayout 1.1.x listener.CoordinatorLayoutListener (onCoordinatorUpdate as a).
package com.scwang.smartrefresh.layout.listener;

public interface CoordinatorLayoutListener {
    void a(boolean enableRefresh, boolean enableLoadMore);
}
