package com.bravano.vvportal.coursecard.event;

import com.bravano.vvportal.coursecard.data.db.CardRemoteRef;

/** A card's record sent to the server: ref is null when the sync failed. */
public class CardSyncEvent {
    /**
     * Check for null before reading. Null marks a failed sync.
     */
    public final CardRemoteRef ref;
    public final int tag;

    public CardSyncEvent(CardRemoteRef ref, int tag) {
        this.ref = ref;
        this.tag = tag;
    }
}
