/*
 * Carries the key bytes and the text parts of one cached playlist outside its segments: head and
 * foot lines, version, duration, sequence, and the key tag's start, URI and IV. The constructor
 * sets every field except id, which stays 0.
 */
package com.bravano.vvportal.multimedia.hls.db;

/**
 * The cached playlist's key and header/footer lines (hls_data row).
 */
public class HlsData {
    public int id;
    public byte[] keyContent;
    public String xHead;
    public String xFoot;
    public String xVersion;
    public String xDuration;
    public String xSequence;
    public String xKeyStart;
    public String xKeyURI;
    public String xKeyIV;

    public HlsData(byte[] keyContent, String xHead, String xFoot, String xVersion, String xDuration,
                   String xSequence, String xKeyStart, String xKeyURI, String xKeyIV) {
        this.keyContent = keyContent;
        this.xHead = xHead;
        this.xFoot = xFoot;
        this.xVersion = xVersion;
        this.xDuration = xDuration;
        this.xSequence = xSequence;
        this.xKeyStart = xKeyStart;
        this.xKeyURI = xKeyURI;
        this.xKeyIV = xKeyIV;
    }
}
