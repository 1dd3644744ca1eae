/*
 * One bookmark event waiting in the statistic queue until upload, built field by field from its
 * constructor.
 */
package com.bravano.vvportal.statistic.dao;

/**
 * A queued row of the bookmark statistic table.
 */
public class BookmarkRecord {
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
    public int bookId;
    public long bookViewNo;
    public int pageNo;
    public int status;

    /**
     * bookViewNo is the only long; the ints around it must be passed in this exact order, since a
     * swap still compiles.
     */
    public BookmarkRecord(String openAppId, int userId, int userType, String oldVerName, long actTime, int targetCompanyId, int bookId, long bookViewNo, int pageNo, int status) {
        this.openAppId = openAppId;
        this.userId = userId;
        this.userType = userType;
        this.oldVerName = oldVerName;
        this.actTime = actTime;
        this.targetCompanyId = targetCompanyId;
        this.bookId = bookId;
        this.bookViewNo = bookViewNo;
        this.pageNo = pageNo;
        this.status = status;
    }
}
