package com.bravano.vvportal.model;

/** A book's page size; the width and height are discarded, as nothing reads them. */
public class PageSize {
    /**
     * Width and height are accepted but not kept, so every instance is alike.
     */
    public PageSize(int width, int height) {
    }
}
