/*
 * Declares reading, bulk inserting and deleting a user's classroom links by user id.
 */
package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.entity.UserClassRel;

import java.util.List;

public interface UserClassRelDao {
    List<UserClassRel> findByUserId(int userId);

    void insert(List<UserClassRel> rels);

    void deleteByUserId(int userId);
}
