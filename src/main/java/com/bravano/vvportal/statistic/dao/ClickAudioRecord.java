/*
 * One click_audio event waiting in the statistic queue until upload; its fields and their order
 * match the click_video row.
 */
package com.bravano.vvportal.statistic.dao;

/**
 * A queued row of the click_audio statistic table.
 */
public class ClickAudioRecord {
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
     * Same parameter order as ClickVideoRecord, so the reporter's call for a video (company, book,
     * 0, item position, channel id, media kind) would map the same way here.
     */
    public ClickAudioRecord(String openAppId, int userId, int userType, String oldVerName, long actTime, int targetCompanyId, int bookId, long bookViewNo, int pageNo, int mediaId, int itemType) {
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
