package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.playback.CourseInfo;

/** The favourites button of a course was tapped: the course and its units, whose lessons the favourites name. */
public class FavClickEvent {
    public final Book book;
    /**
     * The units of the course; the favourites name lessons inside these units.
     */
    public final CourseInfo courseInfo;

    public FavClickEvent(Book book, CourseInfo courseInfo) {
        this.book = book;
        this.courseInfo = courseInfo;
    }
}
