// Stand-in for SmartRefreshLayout 1.1.x header.ClassicsHeader (the setters the code calls).
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.internal.InternalClassics;

import java.util.Date;

public class ClassicsHeader extends InternalClassics {
    private final TextView lastTime;

    public ClassicsHeader(Context context) {
        super(context, "Pull down to refresh");
        lastTime = new TextView(context);
        texts.addView(lastTime);
        stampLastTime();
    }

    /** Size in sp. */
    public ClassicsHeader setTextSizeTitle(float size) {
        title.setTextSize(size);
        return this;
    }

    /** Size in sp. */
    public ClassicsHeader setTextSizeTime(float size) {
        lastTime.setTextSize(size);
        return this;
    }

    /** Size in dp. */
    public ClassicsHeader setDrawableSize(float size) {
        setProgressSize(size);
        return this;
    }

    public ClassicsHeader setEnableLastTime(boolean enabled) {
        lastTime.setVisibility(enabled ? VISIBLE : GONE);
        return this;
    }

    public void onPulling(boolean releaseToRefresh) {
        setState(releaseToRefresh ? "Release to refresh" : "Pull down to refresh", false);
    }

    public void onRefreshing() {
        setState("Refreshing...", true);
    }

    /**
     * Takes no layout or success flag and returns nothing, unlike the library's
     * onFinish(RefreshLayout, boolean), which returns a delay in milliseconds.
     */
    public void onFinish() {
        setState("Refresh finished", false);
        stampLastTime();
    }

    private void stampLastTime() {
        lastTime.setText("Last update " + DateFormat.format("M-d HH:mm", new Date()));
    }
}
