/*
 * Holds one integer result, set once at construction and never changed.
 */
package com.bravano.vvportal.login.event;

public class BindAccountEvent {
    public final int result;

    public BindAccountEvent(int result) {
        this.result = result;
    }
}
