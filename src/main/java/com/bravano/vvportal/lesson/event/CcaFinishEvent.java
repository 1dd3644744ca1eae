package com.bravano.vvportal.lesson.event;

import com.bravano.vvportal.multimedia.playback.MediaItem;
import com.bravano.vvportal.record.PlayRecord;

/** The card player closed: the lesson in slot (1 to 4) of page position, unit unitId, has a new record. */
public class CcaFinishEvent {
    public final int position;
    public final int unitId;
    /**
     * The lesson's record as it stood when the card player closed.
     */
    public final PlayRecord record;
    public final int slot;
    public final MediaItem item;

    public CcaFinishEvent(int position, int unitId, PlayRecord record, int slot, MediaItem item) {
        this.position = position;
        this.unitId = unitId;
        this.record = record;
        this.slot = slot;
        this.item = item;
    }
}
