package com.bravano.vvportal.statistic.h;

import java.util.List;

public interface WakeSleepDao {
    void deleteAll();

    void insert(WakeSleepRecord record);

    List<WakeSleepRecord> getAll();
}
