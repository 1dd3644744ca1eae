package com.bravano.vvportal.statistic.h;

import java.util.List;

public interface ClickAudioDao {
    void deleteAll();

    void insert(ClickAudioRecord record);

    List<ClickAudioRecord> getAll();
}
