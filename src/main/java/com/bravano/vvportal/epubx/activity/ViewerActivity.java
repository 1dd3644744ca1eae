package com.bravano.vvportal.epubx.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.publish.azRD933.R;
import com.bravano.vvportal.activity.ReaderActivity;
import com.bravano.vvportal.epubx.activity.model.BookmarkItem;
import com.bravano.vvportal.epubx.activity.model.MenuItem;
import com.bravano.vvportal.epubx.activity.state.EpubState;
import com.bravano.vvportal.reader.BaseViewerState;
import com.bravano.vvportal.reader.ReaderPageView;
import com.bravano.vvportal.viewer.AbstractReaderControlsFragment;
import com.bravano.vvportal.viewer.PageControlsFragment;
import com.bravano.vvportal.viewer.menu.BookmarkListFragment;
import com.bravano.vvportal.viewer.menu.EpubMenuFragment;
import com.bravano.vvportal.viewer.menu.MenuListFragment;
import com.bravano.vvportal.worker.BookLauncher;

/**
 * The EPUB reader: shows the current page under the controls bars; its menu jumps to chapters and
 * bookmarks, which the bookmark button adds and removes.
 */
public class ViewerActivity extends ReaderActivity implements AbstractReaderControlsFragment.ControlsListener {
    public EpubState epubState;
    private ReaderPageView pageView;
    private PageControlsFragment controls;

    private final MenuListFragment.OnMenuClickListener menuClickListener = item -> closeMenuAt(item.pageNo);
    private final BookmarkListFragment.OnBookmarkClickListener bookmarkClickListener = (pageIndex, displayX, level) -> closeMenuAt(pageIndex);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        epubState = (EpubState) (savedInstanceState != null ? savedInstanceState : getIntent().getExtras())
                .getSerializable("epubState");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reader_activity_book);
        pageView = findViewById(R.id.reader_page_view);
        controls = (PageControlsFragment) getSupportFragmentManager().findFragmentById(R.id.reader_controls);
        if (controls == null) {
            controls = new PageControlsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.reader_controls, controls).commit();
        }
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

    public void goToPage(int page) {
        epubState.currentPage = page;
        pageView.showPage(page, String.format(epubState.pageTemplate, page));
        controls.showPage(page, epubState.pageCount, findBookmark(page) != null);
    }

    @Override
    public void openMenu() {
        epubState.keepControls = true;
        controls.cancelAutoHide();
        EpubMenuFragment.newInstance(epubState).show(getSupportFragmentManager(), "epub_menu");
    }

    public void onMenuDismissed() {
        epubState.keepControls = false;
        controls.scheduleAutoHide();
    }

    private void closeMenuAt(int page) {
        DialogFragment menu = (DialogFragment) getSupportFragmentManager().findFragmentByTag("epub_menu");
        if (menu != null) menu.dismiss();
        goToPage(page);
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

    @Override
    public void onQuit() {
        BookLauncher.getInstance().stopAndCleanUp();
        finish();
    }

    @Override
    public void onMediaControlButtonClicked(View v) {
    }
}
