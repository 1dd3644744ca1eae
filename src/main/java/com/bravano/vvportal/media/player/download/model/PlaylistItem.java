package com.bravano.vvportal.media.player.download.model;

/**
 * One media file of a book's playlist.
 */
public class PlaylistItem {
    public int bookId;
    public int mediaId;
}
