package com.bravano.vvportal.event;

/**
 * A login asked for by the viewer succeeded.
 */
public class ViewerLoginEvent {
}
