package com.bravano.vvportal.epubx.activity.bean;

import java.io.Serializable;

/** The reading position in an EPUB book. */
public class EpubPosition implements Serializable {
    public int pageIndex;
    /**
     * showPage sets only pageIndex, so this stays 0 there.
     */
    public float displayX;
}
