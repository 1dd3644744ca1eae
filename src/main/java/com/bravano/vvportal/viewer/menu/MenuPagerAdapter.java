/*
 * Supplies the three pages of the viewer menu's pager, each a new fragment built from the same
 * EpubState.
 */
package com.bravano.vvportal.viewer.menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.BasePagerAdapter;
import com.bravano.vvportal.epubx.activity.state.EpubState;

public class MenuPagerAdapter extends BasePagerAdapter {

    private EpubState epubState;

    public MenuPagerAdapter(FragmentManager fm, EpubState epubState) {
        super(fm);
        this.epubState = epubState;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // Positions 0, 1 and 2 give the menu, bookmark and note lists, matching getCount's 3; any
        // other position returns null.
        switch (position) {
            case 0://菜单
                fragment = MenuListFragment.newInstance(epubState);
                break;
            case 1://书签
                fragment = BookmarkListFragment.newInstance(epubState);
                break;
            case 2://笔记
                fragment = NoteListFragment.newInstance(epubState);
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 3;
    }

}
