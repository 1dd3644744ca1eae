/*
 * An immutable event carrying one string, set into url from the constructor's name argument.
 */
package com.bravano.vvportal.event;

public class FilePathEvent {
    public final String url;

    public FilePathEvent(String name) {
        this.url = name;
    }
}
