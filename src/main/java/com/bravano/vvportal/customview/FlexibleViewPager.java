/*
 * Adds an elastic edge to ViewPager. At the first page a rightward drag, and at the last page a
 * leftward one, is taken from normal paging: it shifts the pager by half the finger's travel and
 * shows that side's load view. On lift or cancel, release snaps the pager back and, past the
 * threshold, asks for the previous or next page set. downX and pull carry the gesture between the
 * two touch handlers, and a running animator swallows every touch.
 */
package com.bravano.vvportal.customview;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that can be pulled past its first and last page: the pull shows the load view on
 * that side, and a release past a third of the width asks the listener for the previous or next
 * page set.
 */
public class FlexibleViewPager extends ViewPager {
    private View loadLeft;
    private View loadRight;
    private OnRefreshListener listener;
    private AnimatorSet inAnimator;
    private AnimatorSet outAnimator;
    private float downX;
    private float pull;

    public interface OnRefreshListener {
        void onRefresh();

        void onRefreshLight(boolean ignoreThreshold, boolean ignoreEdge);

        boolean tryNextPage();

        boolean tryPrevPage();
    }

    public FlexibleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadViews(View left, View right) {
        loadLeft = left;
        loadRight = right;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setAnimators(AnimatorSet in, AnimatorSet out) {
        inAnimator = in;
        outAnimator = out;
    }

    private boolean animating() {
        return (inAnimator != null && inAnimator.isRunning()) || (outAnimator != null && outAnimator.isRunning());
    }

    private boolean atStart() {
        return getCurrentItem() == 0;
    }

    private boolean atEnd() {
        // With no adapter the pager counts as at its end, so leftward pulls are still caught.
        return getAdapter() == null || getCurrentItem() >= getAdapter().getCount() - 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (animating()) {
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            pull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // Takes over only once the drag passes the touch slop and points outward from an edge
            // page. Smaller or inward moves are left to normal paging and to children.
            if ((dx > slop && atStart()) || (dx < -slop && atEnd())) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (animating()) {
            return true;
        }
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if ((dx > 0 && atStart()) || (dx < 0 && atEnd())) {
                    // The pager moves half the finger distance: a 300 px drag moves it 150 px, and
                    // release later measures that halved offset.
                    pull = dx / 2;
                    setTranslationX(pull);
                    View load = dx > 0 ? loadLeft : loadRight;
                    if (load != null) {
                        load.setVisibility(VISIBLE);
                    }
                    if (listener != null) {
                        listener.onRefreshLight(false, false);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // pull stays 0 unless an edge move happened, so ordinary swipes end through
                // ViewPager's own handling.
                if (pull != 0) {
                    release(pull);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Ends a pull of the given offset: past a third of the width it turns to the neighbouring page set. */
    public void release(float offset) {
        pull = 0;
        setTranslationX(0);
        if (loadLeft != null) {
            loadLeft.setVisibility(INVISIBLE);
        }
        if (loadRight != null) {
            loadRight.setVisibility(INVISIBLE);
        }
        // The threshold is a third of the width, measured against the halved offset. On a 900 px
        // pager the pull must reach 300 px, so the finger travels 600 px. Shorter pulls, or a
        // missing listener, only spring back.
        if (listener == null || Math.abs(offset) < getWidth() / 3f) {
            return;
        }
        listener.onRefresh();
        // A positive offset came from a rightward pull at the first page, so it asks for the
        // previous set; a negative one asks for the next.
        if (offset > 0) {
            listener.tryPrevPage();
        } else {
            listener.tryNextPage();
        }
    }
}
