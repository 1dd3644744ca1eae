package com.bravano.vvportal.event.bookshelf;

import com.bravano.vvportal.entity.BookInfo;

/** A shelf series was loaded with its books; nothing reads it. */
public class SeriesInfoEvent {
    public SeriesInfoEvent(BookInfo bookInfo) {
    }
}
