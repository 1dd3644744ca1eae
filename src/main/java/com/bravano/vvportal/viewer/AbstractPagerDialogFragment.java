/*
 * Base class for dialog fragments that show pages in a ViewPager. setPagerAdapter sets the
 * offscreen page limit and the page margin, installs a slower scroller through reflection, then
 * attaches the adapter and jumps to the requested page. Two static flags are shared by every
 * instance and track the lifecycle. onCreate clears isInitialState and onSaveInstanceState sets
 * isSavingState. onDismiss sets isInitialState back to true only when no state save came before
 * the dismiss, and then it clears isSavingState.
 */
package com.bravano.vvportal.viewer;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.publish.azRD933.R;
import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.BasePagerAdapter;
import com.bravano.vvportal.ui.FixedSpeedScroller;

import java.lang.reflect.Field;

public abstract class AbstractPagerDialogFragment extends BaseDialogFragment {
    public static boolean isSavingState = false;
    public static boolean isInitialState = true;

    protected ViewPager viewPager;
    protected FixedSpeedScroller viewPagerScroller;

    protected void setPagerAdapter(BasePagerAdapter pagerAdapter, int idx) {
        viewPager.setOffscreenPageLimit(2);

        int pageMargin = (int) getResources().getDimension(R.dimen.viewer_menu_pager_margin);
        viewPager.setPageMargin(pageMargin);

        // The scroller is replaced before the adapter and current item are set, so page changes
        // made from here on move through the custom scroller.
        initScroller();

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(idx);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        isInitialState = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isSavingState = true;
    }

    protected void initScroller() {
        // Swap in a custom scroller through reflection to control the paging speed
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            viewPagerScroller = new FixedSpeedScroller(viewPager.getContext());
            mScroller.set(viewPager, viewPagerScroller);

            // change speed to your liking
            viewPagerScroller.duration = 400;
        } catch (NoSuchFieldException e) {
            // If the private field is not found, viewPagerScroller stays unassigned and the pager
            // keeps its default scroller.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            // If the field can't be written, the new scroller has been created but the pager keeps
            // its own, and the duration line is never reached.
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // A dismiss that follows a state save keeps isInitialState false, so a recreated dialog is
        // not taken for a fresh open.
        if (!isSavingState) isInitialState = true;

        isSavingState = false;
    }
}
