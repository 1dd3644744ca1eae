package com.bravano.vvportal.multimedia.hls.db;

/**
 * One segment of the cached playlist (hls_info row).
 */
public class HlsInfo {
    public int id;
    public String duration;
    public String url;

    /**
     * id is left at 0, and duration stays text, as the playlist line has it.
     */
    public HlsInfo(String duration, String url) {
        this.duration = duration;
        this.url = url;
    }
}
