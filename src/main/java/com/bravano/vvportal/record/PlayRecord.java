package com.bravano.vvportal.record;

import java.io.Serializable;

/**
 * Where playback of one media item stopped (ms) and its play status.
 */
public class PlayRecord implements Serializable {
    /**
     * Status 1 counts as played to the end in a unit's progress.
     */
    public int status;
    public long position;
}
