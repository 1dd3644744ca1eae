/*
 * Carries no data; receivers act on the event's type alone.
 */
package com.bravano.vvportal.login.event;

public class QqLoginErrorEvent {
}
