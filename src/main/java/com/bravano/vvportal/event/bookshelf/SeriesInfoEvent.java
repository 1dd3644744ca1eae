/*
 * Carries one series, with its books, to event subscribers.
 */
package com.bravano.vvportal.event.bookshelf;

import com.bravano.vvportal.entity.BookInfo;

public class SeriesInfoEvent {
    public final BookInfo bookInfo;

    public SeriesInfoEvent(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }
}
