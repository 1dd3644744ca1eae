/*
 * A checked exception that passes only a caller-supplied message to its superclass.
 */
package com.bravano.vvportal.exception;

public class ValidationException extends Exception {
    public ValidationException(String message) {
        super(message);
    }
}
