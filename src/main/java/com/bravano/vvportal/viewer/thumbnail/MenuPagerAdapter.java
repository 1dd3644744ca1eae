/*
 * Supplies the viewer menu's three pages: table of contents at 0, thumbnails at 1 and bookmarks at
 * 2, matching ViewerMenuFragment's tab indices. Each call creates a new fragment, and positions
 * outside 0..2 get null.
 */
package com.bravano.vvportal.viewer.thumbnail;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.BasePagerAdapter;

public class MenuPagerAdapter extends BasePagerAdapter {

    public MenuPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return MenuListFragment.newInstance();
            case 1:
                return MenuThumbnailFragment.newInstance();
            case 2:
                return BookmarkMenuFragment.newInstance();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
