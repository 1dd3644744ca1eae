/*
 * Declares reads, bulk inserts and deletes of template ids linked to one book and classroom pair.
 */
package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.course.CourseTemplateRel;

import java.util.List;

public interface CourseTemplateRelDao {
    List<Integer> findTemplateIds(int bookId, int classroomId);

    void insert(List<CourseTemplateRel> rels);

    void deleteByBookAndClassroom(int bookId, int classroomId);
}
