package com.bravano.vvportal.event;

import com.bravano.vvportal.card.data.entity.CourseCard;

/** A choice in the favourite card dialog (1 study, 2 exam, 3 errors) for the favourite lesson in card. */
public class CourseFavSelectEvent {
    /**
     * Only 1, 2 and 3 name a choice in the favourite card dialog.
     */
    public final int type;
    public final CourseCard card;

    public CourseFavSelectEvent(int type, CourseCard card) {
        this.type = type;
        this.card = card;
    }
}
