package com.bravano.vvportal.viewer.menu;

/** The reader's popup menu kept across recreation. */
public class ReaderMenu {
}
