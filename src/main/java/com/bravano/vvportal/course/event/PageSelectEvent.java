/*
 * An immutable event carrying one selected page position.
 */
package com.bravano.vvportal.course.event;

public class PageSelectEvent {
    public final int position;

    public PageSelectEvent(int position) {
        this.position = position;
    }
}
