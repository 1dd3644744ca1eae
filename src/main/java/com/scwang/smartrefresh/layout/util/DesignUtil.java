/*
 * Connects the refresh layout to a CoordinatorLayout content view. Nested scrolling is turned off
 * and every AppBarLayout child reports through the listener whether it is fully expanded or fully
 * collapsed; any throwable during the check is dropped, so the layout continues without this
 * connection.
 */
package com.scwang.smartrefresh.layout.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.listener.CoordinatorLayoutListener;

/**
 * Android design support sdk 的 AppBar 辅助类
 */
public class DesignUtil {
    public static void checkCoordinatorLayout(View content, RefreshKernel kernel, final CoordinatorLayoutListener listener) {
        try {
            if (content instanceof CoordinatorLayout) {
                // Nested scrolling is disabled only when the content itself is a
                // CoordinatorLayout; other content is left unchanged.
                kernel.getRefreshLayout().setEnableNestedScroll(false);
                final CoordinatorLayout coordinatorLayout = (CoordinatorLayout) content;
                wrapperCoordinatorLayout(coordinatorLayout, listener);
            }
        } catch (Throwable e) {
            // failures are ignored
        }
    }

    private static void wrapperCoordinatorLayout(ViewGroup parent, final CoordinatorLayoutListener listener) {
        // Walks the children from last to first and attaches a listener to each AppBarLayout, not
        // only the first one found.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child instanceof AppBarLayout) {
                ((AppBarLayout) child).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // The offset runs from 0 down to -totalScrollRange: offset 0 reports fully
                        // expanded; with a range of 200, offset -200 gives -200 + 200 = 0 and
                        // reports fully collapsed.
                        listener.onCoordinatorUpdate(verticalOffset >= 0, verticalOffset + appBarLayout.getTotalScrollRange() <= 0);
                    }
                });
            }
        }
    }
}
