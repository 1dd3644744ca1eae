package com.bravano.vvportal.entity;

/**
 * The app's theme: the colour of the theme pixel, then the background colour and login cover chosen by the server.
 */
public class ThemeHolder {
    public int themeColor;
    public int bgColor;
    public String coverUrl;

    public void update(int bgColor, String coverUrl) {
        this.bgColor = bgColor;
        this.coverUrl = coverUrl;
    }
}
