package com.bravano.vvportal.course;

/**
 * When a book's expand templates were last fetched for a classroom.
 */
public class CourseTemplateRefreshTime {
    public int bookId;
    public int classroomId;
    /**
     * The time of the last fetch for this book and classroom pair.
     */
    public long time;

    public CourseTemplateRefreshTime(int bookId, int classroomId, long time) {
        this.bookId = bookId;
        this.classroomId = classroomId;
        this.time = time;
    }
}
