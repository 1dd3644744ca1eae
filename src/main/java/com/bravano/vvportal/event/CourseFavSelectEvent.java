package com.bravano.vvportal.event;

import com.bravano.vvportal.card.data.entity.CourseCard;

/** A choice in the favourite card dialog (1 study, 2 exam, 3 errors); nothing reads the choice or the card. */
public class CourseFavSelectEvent {
    public CourseFavSelectEvent(int type, CourseCard card) {
    }
}
