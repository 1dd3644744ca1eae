/*
 * Three modes: hide the top, hide the bottom, or show all.
 */
package com.bravano.vvportal.course;

public enum BarMode {
    HIDE_TOP,
    HIDE_BOT,
    SHOW_ALL
}
