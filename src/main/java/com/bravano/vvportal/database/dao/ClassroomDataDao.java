/*
 * Stores ClassroomData rows in bulk and reads them back for a set of group ids.
 */
package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.model.ClassroomData;

import java.util.List;

public interface ClassroomDataDao {
    void insertAll(List<ClassroomData> classroomDataList);

    List<ClassroomData> queryByGroupIds(List<Integer> groupIds);
}
