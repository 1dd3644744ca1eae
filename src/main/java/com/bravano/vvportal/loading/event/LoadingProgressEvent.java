package com.bravano.vvportal.loading.event;

/** Progress (0..100) of one of the two loading steps (which: 0 or 1) of a book of the given type. */
public class LoadingProgressEvent {
    public final int which;
    public final int type;
    public final int progress;

    public LoadingProgressEvent(int which, int type, int progress) {
        this.which = which;
        this.type = type;
        this.progress = progress;
    }
}
