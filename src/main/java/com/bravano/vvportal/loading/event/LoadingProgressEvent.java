package com.bravano.vvportal.loading.event;

/** Progress of one of the two loading steps of a book; nothing reads the step or the progress. */
public class LoadingProgressEvent {
    /**
     * Stores none of its three arguments, so every instance is alike.
     */
    public LoadingProgressEvent(int which, int type, int progress) {
    }
}
