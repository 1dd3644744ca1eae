/*
 * Immutable link that pairs an ad id with the bookId and bookCId it belongs to; RelBookAdDao
 * inserts these in bulk and queries ad ids by book.
 */
package com.bravano.vvportal.database.entity;

/**
 * Links an ad to a book (rel_book_ad row).
 */
public class RelBookAd {
    private int bookAdId;
    private int bookId;
    private int bookCId;

    public RelBookAd(int bookAdId, int bookId, int bookCId) {
        this.bookAdId = bookAdId;
        this.bookId = bookId;
        this.bookCId = bookCId;
    }

    public int getBookAdId() {
        return bookAdId;
    }

    public int getBookId() {
        return bookId;
    }

    public int getBookCId() {
        return bookCId;
    }
}
