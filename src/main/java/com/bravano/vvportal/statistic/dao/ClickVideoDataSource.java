/*
 * Queue of click_video rows: insert one, read all, clear all.
 */
package com.bravano.vvportal.statistic.dao;

import java.util.List;

public interface ClickVideoDataSource {
    void deleteAll();

    void insert(ClickVideoRecord record);

    List<ClickVideoRecord> getAll();
}
