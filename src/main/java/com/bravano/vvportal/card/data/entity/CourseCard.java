package com.bravano.vvportal.card.data.entity;

import java.io.Serializable;

/**
 * The stars a user got on a test lesson (course_card_star row), keyed by the lesson's channel id in
 * position; endTime and level tell which version of the lesson they were got on. A lesson the user
 * keeps as a favourite is a course_card_fav row of bookId, userId and position.
 */
public class CourseCard implements Serializable {
    public int bookId;
    public int userId;
    /**
     * With bookId and userId it forms the row key; a card with the same three replaces the stored
     * one.
     */
    public int position;
    public int endTime;
    public int level;
    public int stars;
}
