/*
 * Queue of bookmark rows: insert one, read all, clear all.
 */
package com.bravano.vvportal.statistic.dao;

import java.util.List;

public interface BookmarkDao {
    void deleteAll();

    void insert(BookmarkRecord record);

    List<BookmarkRecord> getAll();
}
