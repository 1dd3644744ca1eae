package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A dialog button that tells its callback when it is pressed and let go, so its labels can restyle. */
public class TextColorStateRL extends RelativeLayout {
    private Callback callback;
    private boolean selected;

    public interface Callback {
        void onSelected();

        void onUnselected();
    }

    public TextColorStateRL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only changes in the pressed state are reported, each one once. Other drawable-state
        // changes pass through. Nothing is tracked while no callback is set.
        if (callback != null && isPressed() != selected) {
            selected = isPressed();
            if (selected) {
                callback.onSelected();
            } else {
                callback.onUnselected();
            }
        }
    }
}
