package com.bravano.vvportal.exam;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.playback.MediaItem;

/** The exam screen closed: slot is the lesson slot (1 to 4) it was opened from, -1 for none. */
public class ExamExitEvent {
    public final int slot;
    /**
     * position and unitId name the page and unit of the lesson in slot, as in CcaFinishEvent.
     */
    public final int position;
    public final int unitId;
    public final Book book;
    public final MediaItem item;

    public ExamExitEvent(int slot, int position, int unitId, Book book, MediaItem item) {
        this.slot = slot;
        this.position = position;
        this.unitId = unitId;
        this.book = book;
        this.item = item;
    }
}
