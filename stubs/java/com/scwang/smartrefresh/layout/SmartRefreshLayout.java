// Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): pull the content down to refresh.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DesignUtil;
import com.scwang.smartrefresh.layout.util.ViscousFluidInterpolator;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static DefaultRefreshHeaderCreator headerCreator;
    private static DefaultRefreshFooterCreator footerCreator;

    private final com.scwang.smartrefresh.layout.header.ClassicsHeader header;
    private final com.scwang.smartrefresh.layout.footer.ClassicsFooter footer;
    private final int touchSlop;
    private int[] primaryColors;
    private View content;
    private OnRefreshListener refreshListener;
    private boolean coordinatorRefresh = true;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private int spinner;
    private ValueAnimator animator;

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        headerCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        footerCreator = creator;
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = headerCreator != null ? headerCreator.createRefreshHeader(context, this)
                : new com.scwang.smartrefresh.layout.header.ClassicsHeader(context);
        footer = footerCreator != null ? footerCreator.createRefreshFooter(context, this)
                : new com.scwang.smartrefresh.layout.footer.ClassicsFooter(context);
        applyPrimaryColors();
        addView(header);
        addView(footer);
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        primaryColors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            primaryColors[i] = getContext().getColor(colorIds[i]);
        }
        applyPrimaryColors();
        return this;
    }

    @Override
    public RefreshLayout setEnableNestedScroll(boolean enabled) {
        setNestedScrollingEnabled(enabled);
        return this;
    }

    /**
     * Only shows or hides the footer. Unlike the library, where enabling load-more lets a pull up
     * trigger loading, no touch handling here ever drags the footer or starts a load.
     */
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        footer.setVisibility(enabled ? VISIBLE : GONE);
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout finishRefresh() {
        if (refreshing) {
            refreshing = false;
            header.onFinish();
            animateSpinner(0);
        }
        return this;
    }

    private void startRefresh() {
        refreshing = true;
        header.onRefreshing();
        animateSpinner(header.getMeasuredHeight());
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        } else {
            postDelayed(this::finishRefresh, 3000);
        }
    }

    private void applyPrimaryColors() {
        if (primaryColors == null || header == null) {
            return;
        }
        header.setPrimaryColors(primaryColors);
        footer.setPrimaryColors(primaryColors);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (content == null) {
            for (int i = 0; i < getChildCount() && content == null; i++) {
                View child = getChildAt(i);
                if (child != header && child != footer) {
                    content = child;
                }
            }
            if (content != null) {
                DesignUtil.checkCoordinatorLayout(content, () -> this, (enableRefresh, enableLoadMore) -> coordinatorRefresh = enableRefresh);
            }
        }
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width += content.getMeasuredWidth();
            height += content.getMeasuredHeight();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        int innerWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int anyHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(innerWidth, anyHeight);
        footer.measure(innerWidth, anyHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (content != null) {
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        int bottom = getMeasuredHeight() - getPaddingBottom();
        footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
    }

    private boolean canPull(MotionEvent ev) {
        return !refreshing && coordinatorRefresh && content != null && ev.getY() - downY > touchSlop
                && com.scwang.smartrefresh.layout.util.ScrollBoundaryUtil.canRefresh(content,
                new PointF(ev.getX() - content.getLeft(), ev.getY() - content.getTop()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            dragging = canPull(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = canPull(ev);
                }
                if (dragging) {
                    moveSpinner(Math.max(0, (int) ((ev.getY() - downY - touchSlop) / 2)));
                    header.onPulling(spinner >= header.getMeasuredHeight());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (spinner > 0 && spinner >= header.getMeasuredHeight()) {
                        startRefresh();
                    } else {
                        animateSpinner(0);
                    }
                }
                break;
        }
        return true;
    }

    private void moveSpinner(int value) {
        spinner = value;
        header.setTranslationY(value);
        if (content != null) {
            content.setTranslationY(value);
        }
    }

    private void animateSpinner(int to) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, to);
        animator.setDuration(300);
        animator.setInterpolator(new ViscousFluidInterpolator());
        animator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue()));
        animator.start();
    }
}
