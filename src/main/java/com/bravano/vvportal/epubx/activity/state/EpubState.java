/*
 * Holds the EPUB reader's state, which ViewerActivity reads and updates as pages and bookmarks
 * change.
 */
package com.bravano.vvportal.epubx.activity.state;

import com.bravano.vvportal.epubx.activity.model.BookmarkItem;
import com.bravano.vvportal.epubx.activity.model.MenuItem;
import com.bravano.vvportal.reader.BaseViewerState;

import java.util.ArrayList;

/** The EPUB reader's state: pages, contents, bookmarks and the reading limit. */
public class EpubState extends BaseViewerState {
    public int pageCount, currentPage;
    /**
     * A String.format pattern that turns a page number into what the page view loads.
     */
    public String pageTemplate;
    public boolean hasMenu;
    public ArrayList<MenuItem> menus = new ArrayList<>();
    public ArrayList<BookmarkItem> bookmarks = new ArrayList<>();
    /**
     * When set, reading stops at limitPage instead of pageCount.
     */
    public boolean limited;
    public int limitPage;
}
