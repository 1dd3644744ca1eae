/*
 * An event class with no fields or methods; it carries no data.
 */
package com.bravano.vvportal.event;

public class ShareSuccessEvent {
}
