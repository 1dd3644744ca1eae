package com.bravano.vvportal.viewer.event;

/** Posted when a reader menu closes. */
public class MenuCloseEvent {
    /**
     * Carries no fields: receivers react to the event type alone.
     */
    public MenuCloseEvent(boolean closed) {
    }
}
