package com.bravano.vvportal.recyclerview.adapter.base;

import androidx.recyclerview.widget.RecyclerView;

/** A list adapter that follows its page's life: paused, resumed and destroyed with it. */
public abstract class RecycleBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected boolean paused;

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
    }
}
