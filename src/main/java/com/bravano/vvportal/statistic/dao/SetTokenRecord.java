/*
 * One token event waiting in the statistic queue, with only member, version and time fields and
 * ntk.
 */
package com.bravano.vvportal.statistic.dao;

/**
 * A queued row of the set_token statistic table.
 */
public class SetTokenRecord {
    /**
     * The constructor never sets it, so a new record carries 0.
     */
    public int id;
    public String openAppId;
    public int userId;
    public String oldVerName;
    public long actTime;
    public int userType;
    public int ntk;

    /**
     * Unlike the other records, userType comes after actTime here, so arguments must not follow
     * the usual order.
     */
    public SetTokenRecord(String openAppId, int userId, String oldVerName, long actTime, int userType, int ntk) {
        this.openAppId = openAppId;
        this.userId = userId;
        this.oldVerName = oldVerName;
        this.actTime = actTime;
        this.userType = userType;
        this.ntk = ntk;
    }
}
