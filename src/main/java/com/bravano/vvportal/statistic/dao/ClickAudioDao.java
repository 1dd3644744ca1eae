/*
 * Queue of click_audio rows: insert one, read all, clear all.
 */
package com.bravano.vvportal.statistic.dao;

import java.util.List;

public interface ClickAudioDao {
    void deleteAll();

    void insert(ClickAudioRecord record);

    List<ClickAudioRecord> getAll();
}
