package com.bravano.vvportal.recyclerview.adapter.base;

import androidx.recyclerview.widget.RecyclerView;

/** A list adapter its page pauses, resumes and destroys along with itself; the store's rows need nothing done then. */
public abstract class RecycleBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Empty by default; a subclass overrides these only when its rows hold something to pause,
     * resume or release.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
