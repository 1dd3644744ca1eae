package com.bravano.vvportal.card.event;

/** The star map of the open course has been (re)loaded. */
public class CardsLoadedEvent {
}
