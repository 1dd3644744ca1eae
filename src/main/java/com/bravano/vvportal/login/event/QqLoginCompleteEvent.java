/*
 * Passes the response straight to QqTokenResult and adds nothing of its own.
 */
package com.bravano.vvportal.login.event;

public class QqLoginCompleteEvent extends QqTokenResult {
    public QqLoginCompleteEvent(Object response) {
        super(response);
    }
}
