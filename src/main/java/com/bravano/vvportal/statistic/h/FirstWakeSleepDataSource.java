package com.bravano.vvportal.statistic.h;

import java.util.List;

public interface FirstWakeSleepDataSource {
    void deleteAll();

    void insert(FirstWakeSleepRecord record);

    List<FirstWakeSleepRecord> getAll();
}
