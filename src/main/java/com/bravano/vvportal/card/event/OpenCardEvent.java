package com.bravano.vvportal.card.event;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.playback.MediaItem;

/**
 * A lesson tapped on a course page: the tap's window position, the lesson slot (1 to 4) and the
 * unit id.
 */
public class OpenCardEvent {
    /**
     * Window coordinates of the tap.
     */
    public final int tapX;
    public final int tapY;
    public final MediaItem item;
    public final Book book;
    /**
     * The lesson slot, 1 to 4.
     */
    public final int slotIndex;
    public final String cardTitle;
    public final int unitId;

    /**
     * All fields are final; a new event is built for each tap.
     */
    public OpenCardEvent(int tapX, int tapY, MediaItem item, Book book, int slotIndex, String cardTitle, int unitId) {
        this.tapX = tapX;
        this.tapY = tapY;
        this.item = item;
        this.book = book;
        this.slotIndex = slotIndex;
        this.cardTitle = cardTitle;
        this.unitId = unitId;
    }
}
