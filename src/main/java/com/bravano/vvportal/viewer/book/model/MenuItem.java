package com.bravano.vvportal.viewer.book.model;

import java.io.Serializable;

/** A contents entry of a page book: its title, nesting level and first page. */
public class MenuItem implements Serializable {
    /**
     * The class is Serializable, so every field must stay a serializable type.
     */
    public String title;
    public int level;
    public int page;

    public MenuItem(String title, int level, int page) {
        this.title = title;
        this.level = level;
        this.page = page;
    }
}
