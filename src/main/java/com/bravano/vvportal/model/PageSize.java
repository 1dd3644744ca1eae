package com.bravano.vvportal.model;

/** Width and height of a book's pages. */
public class PageSize {
    public final int width, height;

    public PageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
