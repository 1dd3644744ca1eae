package com.bravano.vvportal.worker;

/** A book-download request (PersonalWorker.downloadBook) was answered; nothing reads the answer. */
public class DownloadBookEvent {
    public DownloadBookEvent(boolean success, String body, boolean reloadIndex, int zipSize, boolean backUp, int bookId, int showLimit) {
    }

    public DownloadBookEvent(boolean success, int zipSize) {
    }
}
