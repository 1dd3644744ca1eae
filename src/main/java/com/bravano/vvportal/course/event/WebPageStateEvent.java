/*
 * An immutable event carrying a single BarMode value.
 */
package com.bravano.vvportal.course.event;

import com.bravano.vvportal.course.BarMode;

public class WebPageStateEvent {
    public final BarMode barMode;

    public WebPageStateEvent(BarMode barMode) {
        this.barMode = barMode;
    }
}
