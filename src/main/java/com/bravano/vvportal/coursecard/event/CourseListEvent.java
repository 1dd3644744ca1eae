package com.bravano.vvportal.coursecard.event;

import com.bravano.vvportal.coursecard.data.db.CardRemoteRef;

import java.util.List;

/** A deck's card list fetched from the server: list is null when the fetch failed. */
public class CourseListEvent {
    /**
     * Check for null before use. Null marks a failed fetch, not an empty deck.
     */
    public final List<CardRemoteRef> list;
    public final int tag;

    public CourseListEvent(List<CardRemoteRef> list, int tag) {
        this.list = list;
        this.tag = tag;
    }
}
