/*
 * Holds a failure code; the no-argument constructor uses code 0.
 */
package com.bravano.vvportal.login.event;

public class LoginFailEvent {
    public final int code;

    public LoginFailEvent() {
        this(0);
    }

    public LoginFailEvent(int code) {
        this.code = code;
    }
}
