/*
 * Draws a filled circle in bgColor and, after show, an arc over it whose sweep follows progress.
 * reset hides the arc and zeroes progress. Each setter only stores its value and invalidates, so
 * all drawing happens in onDraw.
 */
package com.bravano.vvportal.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A round button background with a progress arc (0 to 100) drawn around it once shown. */
public class CircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int bgColor;
    private float progress;
    private boolean showProgress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
        showProgress = false;
        progress = 0;
        invalidate();
    }

    public void show() {
        showProgress = true;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setViewBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The inset equals the stroke width, taken from the width alone: a 120 px wide view gets
        // stroke 10 and an oval from 10 to 110.
        float stroke = getWidth() / 12f;
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        canvas.drawOval(rect, paint);
        if (showProgress) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(0xFFFFC107);
            // The arc starts at twelve o'clock and sweeps progress × 3.6 degrees clockwise, so 25
            // gives 90° and 100 a full circle. Progress is not clamped here.
            canvas.drawArc(rect, -90, progress * 3.6f, false, paint);
        }
    }
}
