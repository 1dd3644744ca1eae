/*
 * Decides whether a touch may start pull-to-refresh or load-more by checking whether a view, or
 * the visible child under the touch point, can still scroll. canRefresh and canLoadMore walk the
 * tree from the topmost child down, using isTransformedTouchPointInView to move the point into
 * each child's coordinates, while canScrollUp and canScrollDown test one view's scroll edges.
 */
package com.scwang.smartrefresh.layout.util;

import android.graphics.PointF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * ListView 工具类
 */

public class ScrollBoundaryUtil {

    /**
     * Caution, it is best to call this method after layout
     * 是否可以下拉 (是否可以向下滚动)
     */

    public static boolean canScrollDown(View view) {
        // On API 14 and later the platform's canScrollVertically with direction 1 decides; the
        // rest is a fallback for older versions.
        if (Build.VERSION.SDK_INT >= 14) {
            return view.canScrollVertically(1);
        } else {
            if (view instanceof AbsListView) {
                final AbsListView absListView = (AbsListView)view;
                final ViewGroup viewGroup = (ViewGroup)view;
                int count = viewGroup.getChildCount();
                if (count > 0) {
                    int last = absListView.getLastVisiblePosition();
                    return last < count - 1 || viewGroup.getChildAt(count - 1).getBottom() > view.getPaddingBottom();
                } else {
                    return false;
                }
            } else {
                return view.getScrollY() < 0;
            }
        }
    }

    public static boolean canRefresh(View sub, PointF pt) {
        // A visible view that can still scroll up consumes the pull, so refresh is refused before
        // its children are looked at.
        if (canScrollUp(sub) && sub.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (sub instanceof ViewGroup && pt != null) {
            ViewGroup grp = (ViewGroup)sub;
            int childrenCount = grp.getChildCount();
            PointF point = new PointF();
            // Children are scanned from last to first, the topmost in drawing order, and the first
            // one containing the point alone decides the result.
            for (int ii = childrenCount; ii > 0; ii--) {
                View child = grp.getChildAt(ii - 1);
                boolean isPointInside = isTransformedTouchPointInView(grp, child, pt.x, pt.y, point);
                if (!isPointInside) {
                    continue;
                } else if ("fixed".equals(child.getTag())) {
                    return false;
                } else {
                    // The point is shifted into the child's coordinates for the recursive call and
                    // shifted back afterwards, so the caller's PointF ends unchanged.
                    pt.offset(point.x, point.y);
                    boolean b = canRefresh(child, pt);
                    pt.offset(-point.x, -point.y);
                    return b;
                }
            }
        }
        // Reached when the view is not a group, no point is given or no visible child contains the
        // point.
        return true;
    }

    /**
     * 是否可以在指定位置滚动
     *
     * @param sub   需要检查的视图
     * @param pt    坐标
     */
    public static boolean canLoadMore(View sub, PointF pt, boolean direction) {
        if (canScrollDown(sub) && sub.getVisibility() == View.VISIBLE) {
            return false;
        }
        // A scrollable group is not searched; only non-scrollable containers pass the decision on
        // to the child under the point.
        if (sub instanceof ViewGroup && pt != null) {
            //ViewGroup 递归判断
            if (SmartUtil.isScrollableView(sub)) {
            } else {
                ViewGroup grp = (ViewGroup)sub;
                int childrenCount = grp.getChildCount();
                PointF point = new PointF();
                for (int ii = childrenCount; ii > 0; ii--) {
                    View child = grp.getChildAt(ii - 1);
                    boolean isPointInside = isTransformedTouchPointInView(grp, child, pt.x, pt.y, point);
                    if (!isPointInside) {
                        continue;
                    } else if ("fixed".equals(child.getTag())) {
                        //tagFilter
                        return false;
                    }else {
                        pt.offset(point.x, point.y);
                        boolean b = canLoadMore(child, pt, direction);
                        pt.offset(-point.x, -point.y);
                        return b;
                    }
                }
            }
        }
        // With direction false, load-more is allowed only if the view can still scroll up, that
        // is, it is not resting at its top.
        return  direction || canScrollUp(sub);
    }


    /**
     * 判断点是否位于可见子视图内，并返回相对子视图的偏移
     */
    public static boolean isTransformedTouchPointInView(View grp, View child, float x, float y, PointF retOffset) {
        if (child.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Adds the parent's scroll and subtracts the child's position, e.g. parent scrollY 50,
        // child top 100 and y = 120 give 120 + 50 - 100 = 70 inside the child.
        float offsetX = grp.getScrollX() - child.getLeft();
        float offsetY = grp.getScrollY() - child.getTop();
        float[] point = new float[] {x, y};
        point[0] += offsetX;
        point[1] += offsetY;
        // Bounds are half-open: x = width or y = height is already outside.
        boolean isInside = point[0] >= 0 && point[1] >= 0 && point[0] < child.getWidth() && point[1] < child.getHeight();
        if (isInside && retOffset != null) {
            // Subtracting the original coordinates leaves just the offset, -50 in the example
            // above, which callers add to move their point into the child.
            point[0] -= x;
            point[1] -= y;
            retOffset.set(point[0], point[1]);
        }
        return isInside;
    }

    public static boolean canScrollUp(View view) {
        // Same as canScrollDown for the top edge: the platform call on API 14+, otherwise the
        // first visible position and first child's top.
        if (Build.VERSION.SDK_INT >= 14) {
            return view.canScrollVertically(-1);
        } else {
            if (view instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) view;
                final ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                if (childCount > 0) {
                    int firstPosition = absListView.getFirstVisiblePosition();
                    return firstPosition > 0 || viewGroup.getChildAt(0).getTop() < view.getPaddingTop();
                } else {
                    return false;
                }
            } else {
                return view.getScrollY() > 0;
            }
        }
    }

}
