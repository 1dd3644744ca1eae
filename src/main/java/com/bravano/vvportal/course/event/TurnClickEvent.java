/*
 * An immutable event carrying the position given with a turn click.
 */
package com.bravano.vvportal.course.event;

public class TurnClickEvent {
    public final int position;

    public TurnClickEvent(int position) {
        this.position = position;
    }
}
