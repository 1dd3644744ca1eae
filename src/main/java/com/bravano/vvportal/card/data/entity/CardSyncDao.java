/*
 * Reads and writes the last card sync time for each book, user and kind.
 */
package com.bravano.vvportal.card.data.entity;

public interface CardSyncDao {
    CardSyncRecord findLatest(int bookId, int userId, int kind);

    void insert(CardSyncRecord record);
}
