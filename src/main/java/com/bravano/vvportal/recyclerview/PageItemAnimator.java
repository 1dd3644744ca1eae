package com.bravano.vvportal.recyclerview;

import androidx.recyclerview.widget.DefaultItemAnimator;

/** The store pages' item animations: updated rows change in place, without a cross-fade. */
public class PageItemAnimator extends DefaultItemAnimator {
    public PageItemAnimator() {
        // With change animations off, an updated row is rebound in its own holder instead of
        // cross-fading between two holders.
        setSupportsChangeAnimations(false);
    }
}
