/*
 * One lesson media opened in a course, as StatisticReporter.reportOpen queues it.
 */
package com.bravano.vvportal.statistic.dao;

/**
 * A queued row of the click_video statistic table.
 */
public class ClickVideoRecord {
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
    public int mediaId;
    public int itemType;

    /**
     * reportOpen passes company id, book id, 0, item position, channel id, media kind: bookViewNo
     * is 0, pageNo holds the position, mediaId the channel id and itemType the media kind.
     */
    public ClickVideoRecord(String openAppId, int userId, int userType, String oldVerName, long actTime, int targetCompanyId, int bookId, long bookViewNo, int pageNo, int mediaId, int itemType) {
        this.openAppId = openAppId;
        this.userId = userId;
        this.userType = userType;
        this.oldVerName = oldVerName;
        this.actTime = actTime;
        this.targetCompanyId = targetCompanyId;
        this.bookId = bookId;
        this.bookViewNo = bookViewNo;
        this.pageNo = pageNo;
        this.mediaId = mediaId;
        this.itemType = itemType;
    }
}
