/*
 * Queue of click_link rows: insert one, read all, clear all.
 */
package com.bravano.vvportal.statistic.dao;

import java.util.List;

public interface ClickLinkDataSource {
    void deleteAll();

    void insert(ClickLinkRecord record);

    List<ClickLinkRecord> getAll();
}
