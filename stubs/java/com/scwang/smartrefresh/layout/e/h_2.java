// Stand-in for SmartRefreshLayout 1.1.x api.RefreshKernel (getRefreshLayout as a()).
package com.scwang.smartrefresh.layout.e;

public interface h_2 {
    RefreshLayout a();
}
