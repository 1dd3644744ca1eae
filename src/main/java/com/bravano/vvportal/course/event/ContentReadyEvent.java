package com.bravano.vvportal.course.event;

/** The front and back pages of the card at position, ready to show. */
public class ContentReadyEvent {
    /**
     * Position of the card in the player's pages.
     */
    public final int position;
    public final String frontHtml;
    public final String backHtml;

    public ContentReadyEvent(int position, String frontHtml, String backHtml) {
        this.position = position;
        this.frontHtml = frontHtml;
        this.backHtml = backHtml;
    }
}
