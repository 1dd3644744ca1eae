/*
 * Storage contract for queued wake/sleep records: clear all, insert one, read all.
 */
package com.bravano.vvportal.statistic.dao;

import java.util.List;

public interface WakeSleepDao {
    void deleteAll();

    void insert(WakeSleepRecord record);

    List<WakeSleepRecord> getAll();
}
