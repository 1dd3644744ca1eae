package com.bravano.vvportal.epubx.activity.model;

import java.io.Serializable;

/** A bookmark in an EPUB book: where it is, the text there, when it was made (seconds) and its note. */
public class BookmarkItem implements Serializable {
    public int pageIndex;
    public float displayX;
    public int level;
    public String content;
    /**
     * Whole seconds, as ViewerActivity stores them.
     */
    public int time;
    /**
     * Not set by the constructor, so it starts null.
     */
    public String note;

    public BookmarkItem(int pageIndex, float displayX, int level, String content, int time) {
        this.pageIndex = pageIndex;
        this.displayX = displayX;
        this.level = level;
        this.content = content;
        this.time = time;
    }
}
