/*
 * One app wake or sleep event waiting in the statistic queue, with no book or company attached.
 */
package com.bravano.vvportal.statistic.dao;

/**
 * A queued row of the first_wake_sleep statistic table.
 */
public class FirstWakeSleepRecord {
    /**
     * The constructor never sets it, so a new record carries 0.
     */
    public int id;
    public String openAppId;
    public int userId;
    public int userType;
    public String oldVerName;
    public long actTime;
    public int openOrClose;

    /**
     * openOrClose is the only event field beyond the common member and time fields.
     */
    public FirstWakeSleepRecord(String openAppId, int userId, int userType, String oldVerName, long actTime, int openOrClose) {
        this.openAppId = openAppId;
        this.userId = userId;
        this.userType = userType;
        this.oldVerName = oldVerName;
        this.actTime = actTime;
        this.openOrClose = openOrClose;
    }
}
