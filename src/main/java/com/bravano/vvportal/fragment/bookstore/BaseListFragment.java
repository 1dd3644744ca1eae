/*
 * Keeps a list's first visible position across fragment recreation by saving it to the
 * instance-state bundle and reading it back in onCreate. After a restore, resetScrollPosition
 * stays true until a subclass calls consumeScrollPosition, which hands the position over once.
 */
package com.bravano.vvportal.fragment.bookstore;

import android.os.Bundle;

import com.bravano.vvportal.BaseFragment;

public abstract class BaseListFragment extends BaseFragment {

    private int scrollPosition;
    protected boolean resetScrollPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            scrollPosition = savedInstanceState.getInt("RV_POSITION", 0);
            resetScrollPosition = savedInstanceState.getBoolean("RESET_RV_POSITION", false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("RV_POSITION", scrollPosition);
        // The flag is saved as true whatever its current value, so every restored instance asks
        // for one scroll restore.
        outState.putBoolean("RESET_RV_POSITION", true);
    }

    protected int consumeScrollPosition() {
        resetScrollPosition = false;
        return scrollPosition;
    }

    protected void setScrollPosition(int position) {
        // Negative input is ignored, so -1 (no visible item) never overwrites a real position.
        if (position >= 0) {
            scrollPosition = position;
        }
    }
}
