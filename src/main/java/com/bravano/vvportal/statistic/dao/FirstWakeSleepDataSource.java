/*
 * Queue of first_wake_sleep rows: insert one, read all, clear all.
 */
package com.bravano.vvportal.statistic.dao;

import java.util.List;

public interface FirstWakeSleepDataSource {
    void deleteAll();

    void insert(FirstWakeSleepRecord record);

    List<FirstWakeSleepRecord> getAll();
}
