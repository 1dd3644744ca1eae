package com.bravano.vvportal.cache;

import android.text.TextUtils;
import android.widget.TextView;

public final class ViewTextUtils {

    /**
     * Sets the text only when it changes, so a scrolling (marquee) title is not restarted; null shows as empty.
     */
    public static void setText(TextView view, String text) {
        // A null text is compared as "", so null on an empty view sets nothing.
        if (view != null && !TextUtils.equals(view.getText(), text == null ? "" : text)) {
            view.setText(text);
        }
    }
}
