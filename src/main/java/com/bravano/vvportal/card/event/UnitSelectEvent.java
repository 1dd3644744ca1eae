/*
 * An immutable event carrying a chosen unit index and a lesson index.
 */
package com.bravano.vvportal.card.event;

public class UnitSelectEvent {
    public final int unitIndex;
    public final int lessonIndex;

    public UnitSelectEvent(int unitIndex, int lessonIndex) {
        this.unitIndex = unitIndex;
        this.lessonIndex = lessonIndex;
    }
}
