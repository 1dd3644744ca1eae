package com.bravano.vvportal;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/** Pages of a dialog's pager, kept as fragments of its child fragment manager. */
public abstract class BasePagerAdapter extends FragmentPagerAdapter {
    public BasePagerAdapter(FragmentManager fm) {
        // The single-argument constructor keeps FragmentPagerAdapter's default behavior.
        super(fm);
    }
}
