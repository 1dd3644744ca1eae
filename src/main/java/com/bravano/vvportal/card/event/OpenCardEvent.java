package com.bravano.vvportal.card.event;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.playback.MediaItem;

/**
 * A lesson tapped on a course page; unitIndex and pageIndex carry the tap's window x and y,
 * cardIndex the lesson slot (1 to 4) and cardLevel the unit id.
 */
public class OpenCardEvent {
    public final int unitIndex;
    public final int pageIndex;
    public final MediaItem item;
    public final Book book;
    public final int cardIndex;
    public final String cardTitle;
    public final int cardLevel;

    public OpenCardEvent(int unitIndex, int pageIndex, MediaItem item, Book book, int cardIndex, String cardTitle, int cardLevel) {
        this.unitIndex = unitIndex;
        this.pageIndex = pageIndex;
        this.item = item;
        this.book = book;
        this.cardIndex = cardIndex;
        this.cardTitle = cardTitle;
        this.cardLevel = cardLevel;
    }
}
