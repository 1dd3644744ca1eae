/*
 * A marker event with no fields; its type alone is the message.
 */
package com.bravano.vvportal.card.event;

public class CourseMenuReturnEvent {
}
