/*
 * A checked exception with no message constructor, so it carries only its type.
 */
package com.bravano.vvportal.exception;

public class CancelException extends Exception {
}
