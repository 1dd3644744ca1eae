// Stand-in for SmartRefreshLayout 1.1.x header.ClassicsHeader (the setters the code calls, under their obfuscated names).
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

    /** setTextSizeTitle (sp) */
    public ClassicsHeader b(float size) {
        title.setTextSize(size);
        return this;
    }

    /** setTextSizeTime (sp) */
    public ClassicsHeader c(float size) {
        lastTime.setTextSize(size);
        return this;
    }

    /** setDrawableSize (dp) */
    public ClassicsHeader a(float size) {
        setDrawableSize(size);
        return this;
    }

    /** setEnableLastTime */
    public ClassicsHeader b(boolean enabled) {
        lastTime.setVisibility(enabled ? VISIBLE : GONE);
        return this;
    }

    public void onPulling(boolean releaseToRefresh) {
        setState(releaseToRefresh ? "Release to refresh" : "Pull down to refresh", false);
    }

    public void onRefreshing() {
        setState("Refreshing...", true);
    }

    public void onFinish() {
        setState("Refresh finished", false);
        stampLastTime();
    }

    private void stampLastTime() {
        lastTime.setText("Last update " + DateFormat.format("M-d HH:mm", new Date()));
    }
}
