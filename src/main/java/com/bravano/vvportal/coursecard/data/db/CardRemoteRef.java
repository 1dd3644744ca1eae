package com.bravano.vvportal.coursecard.data.db;

import java.io.Serializable;

/**
 * One card of a deck as the server lists it, with the user's record of it (card_ref row); status 1
 * means learned.
 */
public class CardRemoteRef implements Serializable {
    /**
     * Saving a ref whose recordId is already stored replaces that card_ref row.
     */
    public int recordId;
    public int courseId;
    public int lessonId;
    public int cardId;
    public int itemId;
    public int groupId;
    public int status;
    public int runTime;
    public String fileName;
    public int resourceId;
    public int resourceType;
    public boolean hasFront;
    public boolean hasBack;
    public String defUrl;
    public String oss;
}
