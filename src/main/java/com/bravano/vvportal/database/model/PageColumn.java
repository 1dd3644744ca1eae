package com.bravano.vvportal.database.model;

/**
 * How a book is laid out in a page channel (page_column row).
 */
public class PageColumn {
    public int channelId;
    public int bookId;
    public int columnCount;
    /**
     * isOver is held as an int, as stored, not as a boolean.
     */
    public int isOver;

    public PageColumn(int channelId, int bookId, int columnCount, int isOver) {
        this.channelId = channelId;
        this.bookId = bookId;
        this.columnCount = columnCount;
        this.isOver = isOver;
    }
}
