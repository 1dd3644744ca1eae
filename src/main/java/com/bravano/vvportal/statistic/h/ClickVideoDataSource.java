package com.bravano.vvportal.statistic.h;

import java.util.List;

public interface ClickVideoDataSource {
    void deleteAll();

    void insert(ClickVideoRecord record);

    List<ClickVideoRecord> getAll();
}
