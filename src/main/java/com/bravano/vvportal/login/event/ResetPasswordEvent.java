/*
 * Holds a single integer result, fixed at construction.
 */
package com.bravano.vvportal.login.event;

public class ResetPasswordEvent {
    public final int result;

    public ResetPasswordEvent(int result) {
        this.result = result;
    }
}
