// Stand-in for SmartRefreshLayout 1.1.x api.RefreshLayout (the members the code calls, under their obfuscated names).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** setPrimaryColorsId: header/footer background, then text colour. */
    RefreshLayout a(int... colorIds);

    /** setEnableNestedScroll */
    RefreshLayout a(boolean enabled);
}
