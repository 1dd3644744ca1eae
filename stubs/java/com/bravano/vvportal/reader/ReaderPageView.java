// Stand-in for the page renderers of the PDF and EPUB readers (not in the tree): shows the current page image.
package com.bravano.vvportal.reader;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ReaderPageView extends ImageView {
    public ReaderPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the page image at path (a plain image file). */
    public void showPage(String path) {
        setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
