package com.bravano.vvportal.event;

/**
 * A third-party login finished; nothing reads its outcome or the WeChat code.
 */
public class LoginStatusEvent {
    /**
     * The outcome is dropped; subscribers learn only that a login finished.
     */
    public LoginStatusEvent(boolean success) {
    }

    public LoginStatusEvent(boolean success, String code, String type) {
    }
}
