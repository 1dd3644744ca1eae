// Stand-in for SmartRefreshLayout 1.1.x api.RefreshKernel (getRefreshLayout as a()).
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout a();
}
