package com.bravano.vvportal.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of one card side. While the page script holds the touches (interceptTouch), the card
 * pager must not swipe: the callback tells the host, on the main thread.
 */
public class CourseCardWebView extends WebView {
    private CardWebCallback callback;

    public interface CardWebCallback {
        void disableSwipe();

        void enableSwipe();
    }

    public CourseCardWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(CardWebCallback callback) {
        this.callback = callback;
    }

    public void interceptTouch() {
        // post runs the callback on the main thread whatever thread calls this. The callback is
        // read when the runnable runs, so one cleared before then is skipped.
        post(() -> {
            if (callback != null) {
                callback.disableSwipe();
            }
        });
    }

    public void resetTouch() {
        post(() -> {
            if (callback != null) {
                callback.enableSwipe();
            }
        });
    }
}
