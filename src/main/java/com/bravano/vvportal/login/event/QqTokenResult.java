package com.bravano.vvportal.login.event;

/** The QQ SDK's log-in answer (its token JSON). */
public class QqTokenResult {
    /**
     * Untyped, so a reader has to cast it to the JSON type itself.
     */
    public final Object response;

    public QqTokenResult(Object response) {
        this.response = response;
    }
}
