package com.bravano.vvportal.media.player.download.model;

/**
 * A downloadable media file of a book (its page): progress in percent, status as the book
 * database keeps it, and its page size for the viewer.
 */
public class PageInfo {
    public int bookId;
    public int mediaId;
    public int fileType;
    public int progress;
    public int status;
    public boolean paused;
    public int width;
    public int height;
}
