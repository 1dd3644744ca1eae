package com.bravano.vvportal.event;

/**
 * The choice on the card record dialog: continue from the record, or start over.
 */
public class ContinueClickEvent {
    /**
     * True continues from the saved card record; false starts the cards over.
     */
    public final boolean continueRecord;

    public ContinueClickEvent(boolean continueRecord) {
        this.continueRecord = continueRecord;
    }
}
