/*
 * Queue of open_close_book rows: insert one, read all, clear all.
 */
package com.bravano.vvportal.statistic.dao;

import java.util.List;

public interface OpenCloseBookDataSource {
    void deleteAll();

    void insert(OpenCloseBookRecord record);

    List<OpenCloseBookRecord> getAll();
}
