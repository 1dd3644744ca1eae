/*
 * Queue of share rows: insert one, read all, clear all.
 */
package com.bravano.vvportal.statistic.dao;

import java.util.List;

public interface ShareDataSource {
    void deleteAll();

    void insert(ShareRecord record);

    List<ShareRecord> getAll();
}
