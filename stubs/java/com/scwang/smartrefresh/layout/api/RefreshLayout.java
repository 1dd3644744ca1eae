// Stand-in for SmartRefreshLayout 1.1.x api.RefreshLayout (the members the code calls).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Header/footer background, then text colour. */
    RefreshLayout setPrimaryColorsId(int... colorIds);

    RefreshLayout setEnableNestedScroll(boolean enabled);
}
