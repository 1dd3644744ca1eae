/*
 * One search event waiting in the statistic queue until upload: who searched, in which book, for
 * what keyword and scope, and which result page.
 */
package com.bravano.vvportal.statistic.dao;

/**
 * A queued row of the micro_lib_search statistic table.
 */
public class MicroLibSearchRecord {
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
    public int isPurchase;
    public String keyword;
    public int adv;
    public String advType;
    public String searchScope;
    public int pageNo;
    public int pageCount;
    public int componentId;

    /**
     * Sixteen positional parameters with three Strings (keyword, advType, searchScope) and runs of
     * ints: a swap within either kind still compiles, so callers must follow this order exactly.
     */
    public MicroLibSearchRecord(String openAppId, int userId, int userType, String oldVerName, long actTime, int targetCompanyId, int bookId, long bookViewNo, int isPurchase, String keyword, int adv, String advType, String searchScope, int pageNo, int pageCount, int componentId) {
        this.openAppId = openAppId;
        this.userId = userId;
        this.userType = userType;
        this.oldVerName = oldVerName;
        this.actTime = actTime;
        this.targetCompanyId = targetCompanyId;
        this.bookId = bookId;
        this.bookViewNo = bookViewNo;
        this.isPurchase = isPurchase;
        this.keyword = keyword;
        this.adv = adv;
        this.advType = advType;
        this.searchScope = searchScope;
        this.pageNo = pageNo;
        this.pageCount = pageCount;
        this.componentId = componentId;
    }
}
