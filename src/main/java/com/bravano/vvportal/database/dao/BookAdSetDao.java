package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.entity.BookAdItem;

import java.util.List;

/**
 * Storage and lookup of book ad items.
 */
public interface BookAdSetDao {
    void insertAll(List<BookAdItem> bookADs);

    List<BookAdItem> findByBookId(int bookId);

    void deleteByIds(List<Integer> ids);
}
