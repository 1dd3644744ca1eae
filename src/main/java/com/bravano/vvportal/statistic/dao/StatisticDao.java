/*
 * Looks up or stores one statistic row by its type.
 */
package com.bravano.vvportal.statistic.dao;

public interface StatisticDao {
    StatisticRecord findByType(int type);

    void insert(StatisticRecord record);
}
