package com.bravano.vvportal.epubx.activity;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.bravano.vvportal.activity.ReaderActivity;
import com.bravano.vvportal.epubx.activity.model.BookmarkItem;
import com.bravano.vvportal.epubx.activity.model.MenuItem;
import com.bravano.vvportal.epubx.activity.state.EpubState;
import com.bravano.vvportal.reader.BaseViewerState;
import com.bravano.vvportal.viewer.menu.BookmarkListFragment;
import com.bravano.vvportal.viewer.menu.EpubMenuFragment;
import com.bravano.vvportal.viewer.menu.MenuListFragment;

/**
 * The EPUB reader: its menu jumps to chapters and bookmarks, which the bookmark button adds and removes.
 */
public class ViewerActivity extends ReaderActivity {
    public EpubState epubState;

    private final MenuListFragment.OnMenuClickListener menuClickListener = item -> closeMenuAt(item.pageNo);
    private final BookmarkListFragment.OnBookmarkClickListener bookmarkClickListener = (pageIndex, displayX, level) -> closeMenuAt(pageIndex);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        epubState = (EpubState) (savedInstanceState != null ? savedInstanceState : getIntent().getExtras())
                .getSerializable("epubState");
        super.onCreate(savedInstanceState);
    }

    /** The controls' views exist from here on. */
    @Override
    protected void onStart() {
        super.onStart();
        goToPage(Math.max(epubState.currentPage, 1));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("epubState", epubState);
    }

    @Override
    public BaseViewerState getViewerParams() {
        return epubState;
    }

    public MenuListFragment.OnMenuClickListener getMenuClickListener() {
        return menuClickListener;
    }

    public BookmarkListFragment.OnBookmarkClickListener getBookmarkClickListener() {
        return bookmarkClickListener;
    }

    @Override
    public void goToPage(int page) {
        epubState.currentPage = page;
        pageView.showPage(String.format(epubState.pageTemplate, page));
        controls.showPage(page, epubState.pageCount, findBookmark(page) != null);
    }

    @Override
    protected DialogFragment newMenu() {
        return EpubMenuFragment.newInstance(epubState);
    }

    private BookmarkItem findBookmark(int page) {
        for (BookmarkItem item : epubState.bookmarks) {
            if (item.pageIndex == page) return item;
        }
        return null;
    }

    /** Adds a bookmark on the current page, titled by its chapter, or removes the one there. */
    @Override
    public void onBookmark() {
        int page = epubState.currentPage;
        BookmarkItem item = findBookmark(page);
        if (item != null) {
            epubState.bookmarks.remove(item);
        } else {
            MenuItem chapter = null;
            for (MenuItem menu : epubState.menus) {
                if (menu.pageNo <= page) chapter = menu;
            }
            epubState.bookmarks.add(new BookmarkItem(page, 0, chapter == null ? 0 : chapter.level,
                    chapter == null ? epubState.book.name : chapter.title, (int) (System.currentTimeMillis() / 1000)));
        }
        goToPage(page);
    }
}
