/*
 * Holds a final result code; account and password stay mutable and start null.
 */
package com.bravano.vvportal.login.event;

public class LoginEvent {
    public final int result;
    public String account;
    public String password;

    public LoginEvent(int result) {
        this.result = result;
    }
}
