/*
 * One course session opened or closed, as StatisticReporter.reportSession queues it.
 */
package com.bravano.vvportal.statistic.dao;

/**
 * A queued row of the open_close_book statistic table.
 */
public class OpenCloseBookRecord {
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
    public int actionPageNo;
    public long bookViewNo;
    public int isPurchase;
    public int openOrClose;
    public int bot;
    public int tt;
    public int tct;

    /**
     * reportSession passes 0 as company, pageNo as actionPageNo and the session start as
     * bookViewNo; isPurchase is 1 when the book is free or paid, openOrClose 1 on start and 2 on
     * close, tt the book type and tct the stat source.
     */
    public OpenCloseBookRecord(String openAppId, int userId, int userType, String oldVerName, long actTime, int targetCompanyId, int bookId, int actionPageNo, long bookViewNo, int isPurchase, int openOrClose, int bot, int tt, int tct) {
        this.openAppId = openAppId;
        this.userId = userId;
        this.userType = userType;
        this.oldVerName = oldVerName;
        this.actTime = actTime;
        this.targetCompanyId = targetCompanyId;
        this.bookId = bookId;
        this.actionPageNo = actionPageNo;
        this.bookViewNo = bookViewNo;
        this.isPurchase = isPurchase;
        this.openOrClose = openOrClose;
        this.bot = bot;
        this.tt = tt;
        this.tct = tct;
    }
}
