package com.bravano.vvportal.viewer.event;

/** Posted when a reader menu closes. */
public class MenuCloseEvent {
    public final boolean closed;

    public MenuCloseEvent(boolean closed) {
        this.closed = closed;
    }
}
