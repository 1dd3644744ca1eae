/*
 * Empty marker event; the playback service answers it by notifying its listener.
 */
package com.bravano.vvportal.multimedia.event;

public class MultimediaCurrentEvent {
}
