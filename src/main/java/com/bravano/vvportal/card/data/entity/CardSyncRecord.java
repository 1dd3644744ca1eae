package com.bravano.vvportal.card.data.entity;

/** When a user's cards of a book were last fetched from the server (card_sync row). */
public class CardSyncRecord {
    public int bookId;
    public int userId;
    /**
     * Part of the key, so each kind has its own sync time.
     */
    public int kind;
    public long syncTime;
}
