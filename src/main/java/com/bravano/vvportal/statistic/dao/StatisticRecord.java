package com.bravano.vvportal.statistic.dao;

/**
 * Cached statistic configuration: type 1 is the start record, type 2 the end record;
 * expireTime is in seconds.
 */
public class StatisticRecord {
    /**
     * The lookup key used by findByType.
     */
    public int type;
    public String url;
    /**
     * In seconds, so 3600 means one hour.
     */
    public long expireTime;

    public StatisticRecord(int type, String url, long expireTime) {
        this.type = type;
        this.url = url;
        this.expireTime = expireTime;
    }
}
