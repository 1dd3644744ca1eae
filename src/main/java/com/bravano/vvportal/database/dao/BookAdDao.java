/*
 * Stores in-book ads in bulk and reads them back by id.
 */
package com.bravano.vvportal.database.dao;

import com.bravano.vvportal.database.entity.BookAd;

import java.util.List;

public interface BookAdDao {
    void insertAll(List<BookAd> bookAdList);

    List<BookAd> queryByIds(List<Integer> ids);
}
