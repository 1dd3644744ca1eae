/*
 * Immutable holder of one ad: its id, the address of its content and its duration, all set once in
 * the constructor.
 */
package com.bravano.vvportal.database.entity;

/**
 * An in-book ad (book_ad row).
 */
public class BookAd {
    private int id;
    private String url;
    private long duration;

    public BookAd(int id, String url, long duration) {
        this.id = id;
        this.url = url;
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }
}
