/*
 * Immutable carrier that passes a lesson (Book), its BookInfo, the CourseInfo, a PlaybackState and
 * an int position together as one value; the references are final, but the objects they point to
 * can still change.
 */
package com.bravano.vvportal.multimedia.model;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookInfo;
import com.bravano.vvportal.multimedia.playback.CourseInfo;
import com.bravano.vvportal.multimedia.playback.PlaybackState;

public class PlaybackParams {
    public final Book lesson;
    public final BookInfo book;
    public final CourseInfo course;
    public final PlaybackState state;
    public final int position;

    public PlaybackParams(Book lesson, BookInfo book, CourseInfo course, PlaybackState state, int position) {
        this.lesson = lesson;
        this.book = book;
        this.course = course;
        this.state = state;
        this.position = position;
    }
}
