/*
 * One add_shelf event waiting in the statistic queue until upload, built field by field from its
 * constructor.
 */
package com.bravano.vvportal.statistic.dao;

/**
 * A queued row of the add_shelf statistic table.
 */
public class AddShelfRecord {
    /**
     * The constructor never sets it, so a new record carries 0.
     */
    public int id;
    public String openAppId;
    public int userId;
    public int userType;
    public String oldVerName;
    public long actTime;
    public int targetCompanyId;
    public int targetType;
    public int targetId;
    public int bookType;
    public int tct;

    /**
     * Six int parameters in a row: swapping two still compiles, so callers must keep this exact
     * order.
     */
    public AddShelfRecord(String openAppId, int userId, int userType, String oldVerName, long actTime, int targetCompanyId, int targetType, int targetId, int bookType, int tct) {
        this.openAppId = openAppId;
        this.userId = userId;
        this.userType = userType;
        this.oldVerName = oldVerName;
        this.actTime = actTime;
        this.targetCompanyId = targetCompanyId;
        this.targetType = targetType;
        this.targetId = targetId;
        this.bookType = bookType;
        this.tct = tct;
    }
}
