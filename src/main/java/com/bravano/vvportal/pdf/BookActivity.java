/*
 * Runs the page-image reader on top of ReaderActivity, which calls back into it for the current
 * page, page count, page step, search and menu. All of these read or write the one viewerState.
 * The base class sets that state through setViewerParams, and onCreate hands it to a retained
 * ViewerDataFragment. Showing a page updates the image, the controls and the page-sound service
 * together. Toggling a bookmark rebuilds and saves the whole bookmark list.
 */
package com.bravano.vvportal.pdf;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.ReaderActivity;
import com.bravano.vvportal.cache.PageSizeSelector;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.epubx.activity.model.BookmarkItem;
import com.bravano.vvportal.multimedia.playback.MediaItem;
import com.bravano.vvportal.reader.BaseViewerState;
import com.bravano.vvportal.reader.BookFiles;
import com.bravano.vvportal.viewer.ViewerDataFragment;
import com.bravano.vvportal.viewer.book.model.MenuItem;
import com.bravano.vvportal.viewer.pdf.mediacontroll.controller.PDFMediaService;
import com.bravano.vvportal.viewer.state.ViewerState;
import com.bravano.vvportal.viewer.thumbnail.BookmarkMenuFragment;
import com.bravano.vvportal.viewer.thumbnail.MenuListFragment;
import com.bravano.vvportal.viewer.thumbnail.MenuThumbnailFragment;
import com.bravano.vvportal.viewer.thumbnail.ViewerMenuFragment;
import com.bravano.vvportal.worker.BookLauncher;

import java.io.File;
import java.util.ArrayList;

/**
 * The page-book reader: its menu jumps to pages and lists the bookmarks, which the bookmark button adds and removes;
 * a page's sound plays with it. The state is held in the retained ViewerDataFragment too.
 */
public class BookActivity extends ReaderActivity implements MenuListFragment.PageSelectListener,
        MenuThumbnailFragment.OnThumbnailClickListener, BookmarkMenuFragment.BookmarkClickListener {
    /**
     * Tag under which the data fragment is found again after the activity is recreated.
     */
    private static final String DATA = "viewer_data";
    /** The background book and media a resumed book opens with. */
    public static Book pendingBook;
    public static MediaItem pendingMedia;
    /** A book shown as a preview (not opened from the shelf). */
    public static Book previewBook;

    /**
     * Set through setViewerParams; every page method here reads it, so it has to be set before the
     * first page is shown.
     */
    public ViewerState viewerState;

    public BookActivity() {
        // The key the base class stores the viewer state under.
        super("KEY_VIEWER_STATE");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewerDataFragment data = (ViewerDataFragment) getSupportFragmentManager().findFragmentByTag(DATA);
        // A fragment is created and added only when none is found, so a recreated activity does
        // not add a second one.
        if (data == null) {
            data = new ViewerDataFragment();
            getSupportFragmentManager().beginTransaction().add(data, DATA).commit();
        }
        // On every create, whatever viewerState holds after super.onCreate is handed over.
        data.setState(viewerState);
    }

    @Override
    public BaseViewerState getViewerParams() {
        return viewerState;
    }

    @Override
    protected void setViewerParams(BaseViewerState state) {
        viewerState = (ViewerState) state;
    }

    @Override
    protected int getCurrentPage() {
        return viewerState.currentPage;
    }

    @Override
    protected int getPageCount() {
        return viewerState.pageCount;
    }

    @Override
    protected int getLastOpenPage() {
        // With a read limit, reading stops at readLimitPage; otherwise it can go to the last page.
        return viewerState.readLimited ? viewerState.readLimitPage : viewerState.pageCount;
    }

    /** Picture pages turn one at a time; in landscape a book of spreads turns two. */
    @Override
    protected int getPageStep() {
        // The max keeps the step at least 1, so a page size of 0 cannot stall paging.
        return Math.max(PageSizeSelector.pickPageSize(false, viewerState), 1);
    }

    @Override
    protected void showPage(int page) {
        viewerState.currentPage = page;
        // The template takes the page number, so a template ending in %d.png gives 3.png for page
        // 3.
        pageView.showPage(String.format(viewerState.pageUrlTemplate, page));
        controls.showPage(page, viewerState.pageCount, viewerState.bookmarkPages.contains(page));
        File sound = BookFiles.pageSound(viewerState.bookId, page);
        Intent service = new Intent(this, PDFMediaService.class);
        // A page with a sound file restarts the sound service with that file's path; a page
        // without one stops the service, so sound does not carry over to a silent page.
        if (sound.exists()) {
            startService(service.putExtra("KEY_SOUND_PATH", sound.getAbsolutePath()));
        } else {
            stopService(service);
        }
        controls.setAudioInfoVisible(sound.exists());
    }

    @Override
    protected int findPage(String word) {
        // Case-insensitive substring search over the menu titles in menu order; the first hit
        // wins, and 0 means no match.
        for (MenuItem item : viewerState.menuItems) {
            if (item.title.toLowerCase().contains(word.toLowerCase())) {
                return item.page;
            }
        }
        return 0;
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
        // All three menu callbacks close the menu at the chosen page.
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

    /** Adds the current page to the bookmarks, or removes it when it is there; the bookmarks are kept. */
    @Override
    public void onBookmark() {
        // Boxed so that remove matches the page number as a value; on a List, remove(int) would
        // treat it as an index.
        Integer page = viewerState.currentPage;
        // remove returning false means the page was not bookmarked, so it is added; otherwise the
        // removal itself is the toggle.
        if (!viewerState.bookmarkPages.remove(page)) {
            viewerState.bookmarkPages.add(page);
        }
        ArrayList<BookmarkItem> items = new ArrayList<>();
        // The whole set is rebuilt and saved, and every item is stamped with the same current time
        // in seconds.
        for (int p : viewerState.bookmarkPages) {
            items.add(new BookmarkItem(p, 0, 0, "", (int) (System.currentTimeMillis() / 1000)));
        }
        BookLauncher.getInstance().saveBookmarks(items, viewerState.bookId, VVPApplication.instance.account.id);
        // Redraws the controls so the bookmark mark matches the new state.
        controls.showPage(page, viewerState.pageCount, viewerState.bookmarkPages.contains(page));
    }
}
