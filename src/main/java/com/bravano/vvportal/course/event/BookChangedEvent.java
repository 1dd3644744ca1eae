package com.bravano.vvportal.course.event;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.playback.CourseInfo;
import com.bravano.vvportal.multimedia.playback.CourseUnit;

/**
 * A course opened from the store: the book, and the unit and lesson to show (-1 for none).
 */
public class BookChangedEvent {
    public final Book book;
    public final CourseUnit userSelect;
    /**
     * -1 in either index means nothing to select.
     */
    public final int unitIndex, lessonIndex;

    public BookChangedEvent(Book book, CourseInfo courseInfo, CourseUnit userSelect, int unitIndex, int lessonIndex, int position) {
        this.book = book;
        this.userSelect = userSelect;
        this.unitIndex = unitIndex;
        this.lessonIndex = lessonIndex;
    }
}
