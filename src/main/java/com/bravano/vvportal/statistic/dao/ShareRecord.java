/*
 * One share of a book, as StatisticReporter.reportShare queues it.
 */
package com.bravano.vvportal.statistic.dao;

/**
 * A queued row of the share statistic table.
 */
public class ShareRecord {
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
    public int shareId;
    public int tt;
    public int bot;

    /**
     * reportShare puts the share's id in bookViewNo and the action (301 share, 304 link copied) in
     * shareId, then passes book type before bot, so tt holds the book type.
     */
    public ShareRecord(String openAppId, int userId, int userType, String oldVerName, long actTime, int targetCompanyId, int bookId, long bookViewNo, int pageNo, int shareId, int tt, int bot) {
        this.openAppId = openAppId;
        this.userId = userId;
        this.userType = userType;
        this.oldVerName = oldVerName;
        this.actTime = actTime;
        this.targetCompanyId = targetCompanyId;
        this.bookId = bookId;
        this.bookViewNo = bookViewNo;
        this.pageNo = pageNo;
        this.shareId = shareId;
        this.tt = tt;
        this.bot = bot;
    }
}
