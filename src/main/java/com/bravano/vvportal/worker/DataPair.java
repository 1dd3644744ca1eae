/*
 * Pairs a BookConfig with a BookChangedEvent so both travel as one value; the final fields are set
 * once, in the constructor.
 */
package com.bravano.vvportal.worker;

import com.bravano.vvportal.course.event.BookChangedEvent;
import com.bravano.vvportal.entity.BookConfig;

public class DataPair {
    public final BookConfig config;
    public final BookChangedEvent event;

    public DataPair(BookConfig config, BookChangedEvent event) {
        this.config = config;
        this.event = event;
    }
}
