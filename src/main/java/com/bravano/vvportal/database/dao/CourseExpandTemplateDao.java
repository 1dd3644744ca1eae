/*
 * Batch-stores UserResourceItem entries and fetches them back by template ids.
 */
package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.course.UserResourceItem;

import java.util.List;

public interface CourseExpandTemplateDao {
    void insertAll(List<UserResourceItem> templates);

    List<UserResourceItem> queryByTemplateIds(List<Integer> templateIds);
}
