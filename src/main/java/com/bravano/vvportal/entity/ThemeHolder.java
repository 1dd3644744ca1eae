package com.bravano.vvportal.entity;

/**
 * The app's theme: the colour of the theme pixel (ThemePreferences keeps the background colour and login cover the server chose).
 */
public class ThemeHolder {
    public int themeColor;

    /**
     * Does nothing; themeColor is left as it is.
     */
    public void update(int bgColor, String coverUrl) {
    }
}
