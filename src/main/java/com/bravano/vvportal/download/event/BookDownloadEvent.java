package com.bravano.vvportal.download.event;

/** A book download changed: type 1 started, 2 stopped or failed, 3 progress, 4 done. */
public class BookDownloadEvent {
    /**
     * These numbers differ from Book's status numbers: here 2 covers both stopped and failed.
     */
    public final int type;
    public final int bookId;
    public final int progress;

    public BookDownloadEvent(int type, int bookId, int progress) {
        this.type = type;
        this.bookId = bookId;
        this.progress = progress;
    }
}
