/*
 * Looks up a deck by owner and card id, or stores one.
 */
package com.bravano.vvportal.coursecard.data.db;

public interface CourseCardDao {
    CardEntity findCard(int ownerId, int cardId);

    void insert(CardEntity card);
}
