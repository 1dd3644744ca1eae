/*
 * Declares lookup, insert and deletion of a user's class-book link, keyed by user, book and
 * bookCompanyId.
 */
package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.entity.UserClassBookRel;

public interface UserClassBookRelDao {
    UserClassBookRel findByKey(int userId, int bookId, int bookCompanyId);

    void insert(UserClassBookRel rel);

    void deleteByKey(int userId, int bookId, int bookCompanyId);

    void deleteByUserId(int userId);
}
