/*
 * Stores a refresh time per book and classroom, deletes all entries or one book's entries, and
 * reads one entry back.
 */
package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.course.CourseTemplateRefreshTime;

public interface CourseTemplateRefreshTimeDao {
    void insert(CourseTemplateRefreshTime time);

    void deleteAll();

    void deleteByBookId(int bookId);

    CourseTemplateRefreshTime findRefreshTime(int bookId, int classroomId);
}
