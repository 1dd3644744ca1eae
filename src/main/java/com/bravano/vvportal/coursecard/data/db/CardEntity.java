package com.bravano.vvportal.coursecard.data.db;

/**
 * A lesson's card deck (course_card row): the key its package files are named by and its front and
 * back page templates.
 */
public class CardEntity {
    /**
     * id is the row's primary key. findCard looks a deck up by ownerId and cardId instead.
     */
    public int id;
    public int ownerId;
    public int cardId;
    public String cardKey;
    public String frontFile;
    public String backFile;
    public int type;
    public String code;
    public int count;
}
