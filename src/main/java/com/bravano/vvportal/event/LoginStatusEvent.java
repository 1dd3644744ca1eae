package com.bravano.vvportal.event;

/**
 * A third-party login finished; with a WeChat answer it carries the code and its type.
 */
public class LoginStatusEvent {
    public final boolean success;
    public final String code;
    public final String type;

    public LoginStatusEvent(boolean success) {
        this(success, null, null);
    }

    public LoginStatusEvent(boolean success, String code, String type) {
        this.success = success;
        this.code = code;
        this.type = type;
    }
}
