/*
 * Draws a full-width rounded track, then a rounded fill over it whose width follows progress. The
 * fill takes the app's current theme colour at each draw.
 */
package com.bravano.vvportal.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bravano.vvportal.VVPApplication;

/**
 * A rounded bar filled to the progress (0 to 100) in the app's theme colour.
 */
public class RoundRectProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;

    public RoundRectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        // Values are clamped to 0–100, so 120 draws as 100 and −5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(0x22000000);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The fill ends at progress percent of the width: 30 on a 200 px bar ends at 60 px. A
        // radius of half the height gives round ends.
        rect.right = getWidth() * progress / 100f;
        paint.setColor(VVPApplication.instance.themeHolder.themeColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
