package com.bravano.vvportal.event;

/** A payment succeeded; the pages reload whatever the item. */
public class PaySuccessEvent {
    /**
     * Item id and type are not kept, so receivers cannot tell what was paid.
     */
    public PaySuccessEvent(int itemId, int itemType) {
    }
}
