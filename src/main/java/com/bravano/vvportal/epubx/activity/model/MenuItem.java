package com.bravano.vvportal.epubx.activity.model;

import java.io.Serializable;

/** A contents entry of an EPUB book: its title, nesting level and page. */
public class MenuItem implements Serializable {
    public String title;
    public int level;
    /**
     * ViewerActivity takes the last entry at or before a page as that page's chapter.
     */
    public int pageNo;

    public MenuItem(String title, int level, int pageNo) {
        this.title = title;
        this.level = level;
        this.pageNo = pageNo;
    }
}
