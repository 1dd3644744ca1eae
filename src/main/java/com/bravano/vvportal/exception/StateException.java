/*
 * A checked exception that passes only a caller-supplied message to its superclass.
 */
package com.bravano.vvportal.exception;

public class StateException extends Exception {
    public StateException(String message) {
        super(message);
    }
}
