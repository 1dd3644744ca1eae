/*
 * Queue of micro_lib_search rows: insert one, read all, clear all.
 */
package com.bravano.vvportal.statistic.dao;

import java.util.List;

public interface MicroLibSearchDao {
    void deleteAll();

    void insert(MicroLibSearchRecord record);

    List<MicroLibSearchRecord> getAll();
}
