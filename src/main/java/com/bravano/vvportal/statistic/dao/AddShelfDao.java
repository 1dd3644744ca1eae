/*
 * Queue of add_shelf rows: insert one, read all, clear all.
 */
package com.bravano.vvportal.statistic.dao;

import java.util.List;

public interface AddShelfDao {
    void deleteAll();

    void insert(AddShelfRecord record);

    List<AddShelfRecord> getAll();
}
