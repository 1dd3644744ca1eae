/*
 * Carries the outcome of a book download. Only success and zipSize are final and set in both
 * constructors. The other fields are public and mutable.
 */
package com.bravano.vvportal.worker;

/** The answer to a book-download request (PersonalWorker.downloadBook). */
public class DownloadBookEvent {
    public final boolean success;
    public String body;
    public boolean reloadIndex;
    public final int zipSize;
    public boolean backUp;
    public int bookId;
    public int showLimit;

    public DownloadBookEvent(boolean success, String body, boolean reloadIndex, int zipSize, boolean backUp, int bookId, int showLimit) {
        // The short constructor sets the final fields. In that form the rest stay false, null or
        // 0.
        this(success, zipSize);
        this.body = body;
        this.reloadIndex = reloadIndex;
        this.backUp = backUp;
        this.bookId = bookId;
        this.showLimit = showLimit;
    }

    public DownloadBookEvent(boolean success, int zipSize) {
        this.success = success;
        this.zipSize = zipSize;
    }
}
