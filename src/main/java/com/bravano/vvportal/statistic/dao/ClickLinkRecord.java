/*
 * One exam opened from a lesson, as StatisticReporter.reportExam queues it.
 */
package com.bravano.vvportal.statistic.dao;

/**
 * A queued row of the click_link statistic table.
 */
public class ClickLinkRecord {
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
    public int linkId;

    /**
     * reportExam passes company id, book id, 0, item position, channel id: so bookViewNo is 0,
     * pageNo holds the media position and linkId the channel id.
     */
    public ClickLinkRecord(String openAppId, int userId, int userType, String oldVerName, long actTime, int targetCompanyId, int bookId, long bookViewNo, int pageNo, int linkId) {
        this.openAppId = openAppId;
        this.userId = userId;
        this.userType = userType;
        this.oldVerName = oldVerName;
        this.actTime = actTime;
        this.targetCompanyId = targetCompanyId;
        this.bookId = bookId;
        this.bookViewNo = bookViewNo;
        this.pageNo = pageNo;
        this.linkId = linkId;
    }
}
