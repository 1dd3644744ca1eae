/*
 * Queue of set_token rows: insert one, read all, clear all.
 */
package com.bravano.vvportal.statistic.dao;

import java.util.List;

public interface SetTokenDataSource {
    void deleteAll();

    void insert(SetTokenRecord record);

    List<SetTokenRecord> getAll();
}
