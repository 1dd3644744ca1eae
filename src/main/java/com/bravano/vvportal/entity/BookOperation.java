package com.bravano.vvportal.entity;

import java.io.Serializable;

/**
 * A shelf entry: type 1 is a single book, type 2 a series (book is then a BookInfo).
 */
public class BookOperation implements Serializable {
    public int type;
    public long addTime;
    public Book book;

    /**
     * orderNum and selected are taken but not kept.
     */
    public BookOperation(int type, long addTime, int orderNum, Book book, boolean selected) {
        this.type = type;
        this.addTime = addTime;
        this.book = book;
    }
}
