package com.bravano.vvportal.event;

public class PaySuccessEvent {
    public int itemId;
    public int itemType;

    public PaySuccessEvent(int itemId, int itemType) {
        this.itemId = itemId;
        this.itemType = itemType;
    }
}
