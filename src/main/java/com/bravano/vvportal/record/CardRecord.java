package com.bravano.vvportal.record;

import java.io.Serializable;

/**
 * Where the user stands in a course book (card_record row of the book database).
 */
public class CardRecord implements Serializable {
    public int bookId;
    public int unitIndex;
    public int lessonIndex;
    /**
     * Milliseconds since the epoch; records are sorted on it, newest first.
     */
    public long updateTime;

    public CardRecord(int bookId, int unitIndex, int lessonIndex, long updateTime) {
        this.bookId = bookId;
        this.unitIndex = unitIndex;
        this.lessonIndex = lessonIndex;
        this.updateTime = updateTime;
    }
}
