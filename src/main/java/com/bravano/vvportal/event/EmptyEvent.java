/*
 * An event class with no fields or methods, so it carries no data.
 */
package com.bravano.vvportal.event;

public class EmptyEvent {
}
