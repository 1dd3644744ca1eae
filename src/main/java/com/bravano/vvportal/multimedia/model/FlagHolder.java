package com.bravano.vvportal.multimedia.model;

/**
 * Mutable boolean holder; the no-argument constructor leaves enabled false.
 */
public class FlagHolder {
    public boolean enabled;

    public FlagHolder() {
    }

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
