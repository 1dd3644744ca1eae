package com.bravano.vvportal.pdf;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.bravano.vvportal.activity.ReaderActivity;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.playback.MediaItem;
import com.bravano.vvportal.reader.BaseViewerState;
import com.bravano.vvportal.viewer.state.ViewerState;
import com.bravano.vvportal.viewer.thumbnail.BookmarkMenuFragment;
import com.bravano.vvportal.viewer.thumbnail.MenuListFragment;
import com.bravano.vvportal.viewer.thumbnail.MenuThumbnailFragment;
import com.bravano.vvportal.viewer.thumbnail.ViewerMenuFragment;

import java.util.ArrayList;

/**
 * The page-book reader: its menu jumps to pages and lists the bookmarks, which the bookmark button adds and removes.
 */
public class BookActivity extends ReaderActivity implements MenuListFragment.PageSelectListener,
        MenuThumbnailFragment.OnThumbnailClickListener, BookmarkMenuFragment.BookmarkClickListener {
    /** The background book and media a resumed book opens with. */
    public static Book pendingBook;
    public static MediaItem pendingMedia;
    /** A book shown as a preview (not opened from the shelf). */
    public static Book previewBook;

    public ViewerState viewerState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        viewerState = (ViewerState) (savedInstanceState != null ? savedInstanceState : getIntent().getExtras())
                .getSerializable("KEY_VIEWER_STATE");
        if (viewerState.bookmarkPages == null) viewerState.bookmarkPages = new ArrayList<>();
        super.onCreate(savedInstanceState);
    }

    /** The controls' views exist from here on. */
    @Override
    protected void onStart() {
        super.onStart();
        goToPage(Math.max(viewerState.currentPage, 1));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("KEY_VIEWER_STATE", viewerState);
    }

    @Override
    public BaseViewerState getViewerParams() {
        return viewerState;
    }

    @Override
    public void goToPage(int page) {
        viewerState.currentPage = page;
        pageView.showPage(String.format(viewerState.pageUrlTemplate, page));
        controls.showPage(page, viewerState.pageCount, viewerState.bookmarkPages.contains(page));
    }

    @Override
    protected DialogFragment newMenu() {
        return ViewerMenuFragment.newInstance();
    }

    public void onMenuDialogDismiss() {
        onMenuDismissed();
    }

    @Override
    public void onPageSelect(int page) {
        closeMenuAt(page);
    }

    @Override
    public void onPageClick(int pageNumber) {
        closeMenuAt(pageNumber);
    }

    @Override
    public void onBookmarkClick(int page) {
        closeMenuAt(page);
    }

    /** Adds the current page to the bookmarks, or removes it when it is there. */
    @Override
    public void onBookmark() {
        Integer page = viewerState.currentPage;
        if (!viewerState.bookmarkPages.remove(page)) viewerState.bookmarkPages.add(page);
        goToPage(page);
    }
}
