package com.bravano.vvportal.viewer.menu;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.epubx.activity.state.EpubState;

/** Notes page of the EPUB menu (the note list itself is not in the tree). */
public class NoteListFragment extends BaseFragment {
    public static Fragment newInstance(EpubState epubState) {
        return new NoteListFragment();
    }
}
