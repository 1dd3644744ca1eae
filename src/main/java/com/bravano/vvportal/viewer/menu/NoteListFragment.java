/*
 * Reuses the bookmark list to show notes. It starts from the same arguments as the bookmark list
 * and gives its view an id of its own. It overrides only which bookmarks are listed and what each
 * row shows. Everything else comes from BookmarkListFragment.
 */
package com.bravano.vvportal.viewer.menu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravano.vvportal.epubx.activity.model.BookmarkItem;
import com.bravano.vvportal.epubx.activity.state.EpubState;
import com.publish.azRD933.R;

/** Notes page of the EPUB menu: the bookmarks that carry a note, listed as the bookmark page lists them, with the note. */
public class NoteListFragment extends BookmarkListFragment {
    public static NoteListFragment newInstance(EpubState epubState) {
        NoteListFragment fragment = new NoteListFragment();
        // This borrows the arguments the bookmark list's factory builds for the same state, so
        // both fragments start from identical arguments.
        fragment.setArguments(BookmarkListFragment.newInstance(epubState).getArguments());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Gives the view inherited from the bookmark list an id of its own.
        view.setId(R.id.rv_menu_note);
        return view;
    }

    @Override
    protected boolean isListed(BookmarkItem item) {
        // Bookmarks whose note is null or empty are left out.
        return !TextUtils.isEmpty(item.note);
    }

    @Override
    protected String rowText(BookmarkItem item) {
        return item.note;
    }
}
