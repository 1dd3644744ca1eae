package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.entity.ClassBookRel;

import java.util.List;

/**
 * Storage and lookup of the books of classrooms (rel_class_book rows).
 */
public interface RelClassBookDao {
    void insertAll(List<ClassBookRel> rels);

    List<ClassBookRel> findByClassroomId(int classroomId);

    /**
     * Takes a list, so the rows of several classrooms go in one call.
     */
    void deleteByClassroomIds(List<Integer> classroomIds);
}
