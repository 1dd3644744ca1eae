/*
 * Write-only access to stored ClassroomBook rows, through a batch insert.
 */
package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.model.ClassroomBook;

import java.util.List;

public interface ClassroomBookDao {
    void insertAll(List<ClassroomBook> classroomBooks);
}
