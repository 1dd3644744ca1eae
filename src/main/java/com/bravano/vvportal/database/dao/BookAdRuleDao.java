/*
 * Looks up and stores the ad skip rule for a book.
 */
package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.database.entity.BookAdRule;

public interface BookAdRuleDao {
    BookAdRule findRule(int bookId, int bookCId);

    void insert(BookAdRule bookAdRule);
}
