/*
 * Inflates the title bar layout into itself and routes its five clicks to one TitleClickListener.
 * Only the search box is kept as a field; the other views are looked up by id on each call.
 */
package com.bravano.vvportal.customview.commontitlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.publish.azRD933.R;

/** A store page's title bar: back, home, the search box with its button, and share. */
public class SuperTitleBar extends LinearLayout {
    private final TextView searchBox;

    public SuperTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_super_title_bar, this);
        searchBox = findViewById(R.id.book_store_search);
    }

    public void setSearchHint(CharSequence hint) {
        searchBox.setHint(hint);
    }

    /**
     * setOnClickListener makes a view clickable again, so calling setTitleClickListener after this
     * call undoes a false passed here.
     */
    public void setBtnSearchClickable(boolean clickable) {
        findViewById(R.id.title_search).setClickable(clickable);
    }

    public void setTitleClickListener(TitleClickListener listener) {
        // The listener must be non-null, because each lambda calls it when the click happens.
        findViewById(R.id.title_back).setOnClickListener(v -> listener.onBackClick());
        findViewById(R.id.title_home).setOnClickListener(v -> listener.onHomeClick());
        findViewById(R.id.title_share).setOnClickListener(v -> listener.onShareClick());
        searchBox.setOnClickListener(v -> listener.onSearchBoxClick());
        findViewById(R.id.title_search).setOnClickListener(v -> listener.onSearchClick());
    }
}
