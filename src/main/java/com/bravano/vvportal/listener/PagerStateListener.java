package com.bravano.vvportal.listener;

/** What a store page's list tells its page about the pagers in it and their scroll. */
public interface PagerStateListener {
    void onPagerChanged(int position, boolean isLastPage);

    /**
     * rvPosition is the row in the list; pagerPosition is the page shown by that row's pager.
     */
    void onScrollPositionChanged(int rvPosition, int pagerPosition);
}
