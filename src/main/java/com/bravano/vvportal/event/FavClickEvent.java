package com.bravano.vvportal.event;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.playback.CourseInfo;

/** The favourites button of a course was tapped; nothing reads the course. */
public class FavClickEvent {
    public FavClickEvent(Book book, CourseInfo courseInfo) {
    }
}
