/*
 * Holds a single integer result, fixed at construction.
 */
package com.bravano.vvportal.login.event;

public class RegisterResultEvent {
    public final int result;

    public RegisterResultEvent(int result) {
        this.result = result;
    }
}
