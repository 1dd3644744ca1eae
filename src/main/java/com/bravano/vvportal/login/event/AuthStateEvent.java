/*
 * Holds a single success flag, fixed when the event is created.
 */
package com.bravano.vvportal.login.event;

public class AuthStateEvent {
    public final boolean success;

    public AuthStateEvent(boolean success) {
        this.success = success;
    }
}
