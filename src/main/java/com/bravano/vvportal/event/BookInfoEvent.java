package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.Book;

/** A book's info arrived from the server and was stored; book is null when it did not. */
public class BookInfoEvent {
    /**
     * Null when the info did not arrive or was not stored; check before use.
     */
    public final Book book;

    public BookInfoEvent(Book book) {
        this.book = book;
    }
}
