// Stand-in for the page renderers of the PDF and EPUB readers (not in the tree): shows the current page image and
// turns its pages on a swipe or a tap at its side edge, as a renderer does, telling its host of each
// turn and of a tap in its middle.
package com.bravano.vvportal.reader;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ReaderPageView extends ImageView {
    /** The host told of each page turn (1 on to the next page, -1 back) and of a tap that turns none. */
    public interface PageTurnListener {
        void onPageTurn(int direction);

        void onPageTap();
    }

    private PageTurnListener listener;
    private final GestureDetector detector;

    public ReaderPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                turn(velocityX < 0 ? 1 : -1);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (e.getX() < getWidth() / 3f) {
                    turn(-1);
                } else if (e.getX() > getWidth() * 2 / 3f) {
                    turn(1);
                } else if (listener != null) {
                    listener.onPageTap();
                }
                return true;
            }
        });
    }

    public void setPageTurnListener(PageTurnListener listener) {
        this.listener = listener;
    }

    private void turn(int direction) {
        if (listener != null) {
            listener.onPageTurn(direction);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** Shows the page image at path (a plain image file). */
    public void showPage(String path) {
        setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
