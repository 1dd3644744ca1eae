package com.bravano.vvportal.viewer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.publish.azRD933.R;

/** The header and footer bars of the readers: quit, bookmark, menu, page number. */
public class PageControlsFragment extends AbstractReaderControlsFragment {

    @Override
    protected void onAttachContext(Context context) {
        super.onAttachContext(context);
        viewerParams = activity.getViewerParams();
        listener = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreVolleyTag(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.reader_fragment_controls, container, false);
        bindViews(root);
        setupClickListeners();
        bookNameText.setText(viewerParams.book.name);
        updateControlsVisibility();
        return root;
    }

    @Override
    public void onClick(View v) {
        onButtonClick(v);
    }

    public void showPage(int page, int pageCount, boolean bookmarked) {
        pageNumberText.setText(page + "/" + pageCount);
        bookmarkButton.setSelected(bookmarked);
    }

    /** The page books' audio is not in the tree, so nothing plays under the bars. */
    @Override
    protected boolean isAudioPlaying() {
        return false;
    }

    @Override
    protected void onShare() {
        activity.shareBook();
    }

    /** The in-book search panel is not in the tree. */
    @Override
    protected void onSearch() {
    }

    @Override
    protected void onFooterMenu() {
        activity.openMenu();
    }
}
