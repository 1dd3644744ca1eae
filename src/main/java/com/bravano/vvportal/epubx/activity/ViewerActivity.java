/*
 * Runs the EPUB reader on top of ReaderActivity, supplying its state, page lookups and bookmark
 * handling. The EpubState, handed to and from the base class through getViewerParams and
 * setViewerParams, holds the pages, contents and bookmarks that every other method reads. Showing
 * a page stores it as the reading position and redraws the controls with its bookmark mark. Adding
 * or removing a bookmark saves the whole list and then shows the page again. The activity listens
 * on the EventBus from onCreate to onDestroy, so a closing menu can redraw the current page.
 */
package com.bravano.vvportal.epubx.activity;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.ReaderActivity;
import com.bravano.vvportal.epubx.activity.bean.EpubPosition;
import com.bravano.vvportal.epubx.activity.model.BookmarkItem;
import com.bravano.vvportal.epubx.activity.model.MenuItem;
import com.bravano.vvportal.epubx.activity.state.EpubState;
import com.bravano.vvportal.reader.BaseViewerState;
import com.bravano.vvportal.viewer.event.MenuCloseEvent;
import com.bravano.vvportal.viewer.menu.BookmarkListFragment;
import com.bravano.vvportal.viewer.menu.EpubMenuFragment;
import com.bravano.vvportal.viewer.menu.MenuListFragment;
import com.bravano.vvportal.worker.BookLauncher;
import com.bravano.vvportal.worker.DialogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The EPUB reader: its menu jumps to chapters and bookmarks, which the bookmark button adds and removes and which
 * carry notes; the bookmarks and the reading position are kept.
 */
public class ViewerActivity extends ReaderActivity {
    public EpubState epubState;

    /**
     * Taps in the contents list and in the bookmark list both end the same way: the inherited
     * closeMenuAt closes the menu on the chosen page.
     */
    private final MenuListFragment.OnMenuClickListener menuClickListener = item -> closeMenuAt(item.pageNo);
    private final BookmarkListFragment.OnBookmarkClickListener bookmarkClickListener = (pageIndex, displayX, level) -> closeMenuAt(pageIndex);

    public ViewerActivity() {
        super("epubState");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onMenuClose is delivered only while
        // the activity lives.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public BaseViewerState getViewerParams() {
        return epubState;
    }

    @Override
    protected void setViewerParams(BaseViewerState state) {
        epubState = (EpubState) state;
    }

    @Override
    protected int getCurrentPage() {
        return epubState.currentPage;
    }

    @Override
    protected int getPageCount() {
        return epubState.pageCount;
    }

    @Override
    protected int getLastOpenPage() {
        // A limited book can be read only up to limitPage; otherwise the last page is pageCount.
        return epubState.limited ? epubState.limitPage : epubState.pageCount;
    }

    public MenuListFragment.OnMenuClickListener getMenuClickListener() {
        return menuClickListener;
    }

    public BookmarkListFragment.OnBookmarkClickListener getBookmarkClickListener() {
        return bookmarkClickListener;
    }

    /** Shows the page and keeps it as the reading position. */
    @Override
    protected void showPage(int page) {
        epubState.currentPage = page;
        // pageTemplate is a String.format pattern fed the page number; a pattern such as
        // "p%d.html" turns page 5 into "p5.html".
        pageView.showPage(String.format(epubState.pageTemplate, page));
        controls.showPage(page, epubState.pageCount, findBookmark(page) != null);
        // Only the page index is filled in; displayX stays at 0 in the saved position.
        EpubPosition position = new EpubPosition();
        position.pageIndex = page;
        BookLauncher.getInstance().saveEpubPosition(position, epubState.bookId, page);
    }

    @Override
    protected int findPage(String word) {
        // Returns the page of the first contents entry whose title contains the word, ignoring
        // case, and 0 when none does; an empty word matches the first entry.
        for (MenuItem item : epubState.menus) {
            if (item.title.toLowerCase().contains(word.toLowerCase())) {
                return item.pageNo;
            }
        }
        return 0;
    }

    @Override
    protected DialogFragment newMenu() {
        return EpubMenuFragment.newInstance(epubState);
    }

    /** The menu may have left the bookmarks changed: the page is shown again with its bookmark mark. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuClose(MenuCloseEvent event) {
        // Runs on the main thread because showPage updates views.
        showPage(epubState.currentPage);
    }

    private BookmarkItem findBookmark(int page) {
        // Only the first bookmark on a page is returned, so onBookmark removes one bookmark per
        // tap.
        for (BookmarkItem item : epubState.bookmarks) {
            if (item.pageIndex == page) {
                return item;
            }
        }
        return null;
    }

    /** Asks for the note of the bookmark on the page and keeps it; the menu then closes on that page. */
    public void editNote(int page) {
        BookmarkItem item = findBookmark(page);
        DialogHelper.showInputDialog(getResources(), getSupportFragmentManager(), "reader_note", (right, input) -> {
            if (right) {
                // The bookmark's index in the list tells updateEpubNote which entry gets the typed
                // note.
                BookLauncher.getInstance().updateEpubNote(epubState.bookmarks, epubState.bookmarks.indexOf(item), input,
                        epubState.bookId, VVPApplication.instance.account.id);
                closeMenuAt(page);
            }
        }, item.note, null, 0, null);
    }

    /** Adds a bookmark on the current page, titled by its chapter, or removes the one there; the bookmarks are kept. */
    @Override
    public void onBookmark() {
        int page = epubState.currentPage;
        BookmarkItem item = findBookmark(page);
        if (item != null) {
            epubState.bookmarks.remove(item);
        } else {
            MenuItem chapter = null;
            // The loop keeps the last entry whose page is at or before the current one: with
            // entries at pages 1, 10 and 20 in that order, page 15 takes the one at 10. With no
            // such entry, the level is 0 and the book's name is the title.
            for (MenuItem menu : epubState.menus) {
                if (menu.pageNo <= page) {
                    chapter = menu;
                }
            }
            // The creation time is stored in whole seconds so it fits the int field.
            epubState.bookmarks.add(new BookmarkItem(page, 0, chapter == null ? 0 : chapter.level,
                    chapter == null ? epubState.book.name : chapter.title, (int) (System.currentTimeMillis() / 1000)));
        }
        // A copy of the list is passed on, so later changes to epubState.bookmarks do not alter
        // what was handed over for saving.
        BookLauncher.getInstance().saveBookmarks(new ArrayList<>(epubState.bookmarks), epubState.bookId, VVPApplication.instance.account.id);
        // Showing the page again refreshes its bookmark mark in the controls.
        showPage(page);
    }
}
