package com.bravano.vvportal.event;

/** The user's reading records were pulled from the server. */
public class RecordPullEvent {
}
