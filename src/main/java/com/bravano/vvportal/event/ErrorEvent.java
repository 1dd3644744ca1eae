/*
 * An event class with no fields, built from an int error type.
 */
package com.bravano.vvportal.event;

public class ErrorEvent {
    public ErrorEvent(int type) {

    }
}
