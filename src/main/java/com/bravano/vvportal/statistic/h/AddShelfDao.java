package com.bravano.vvportal.statistic.h;

import java.util.List;

public interface AddShelfDao {
    void deleteAll();

    void insert(AddShelfRecord record);

    List<AddShelfRecord> getAll();
}
