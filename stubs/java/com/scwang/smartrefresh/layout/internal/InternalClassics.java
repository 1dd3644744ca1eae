// Stand-in for SmartRefreshLayout 1.1.x internal.InternalClassics: the progress mark and title shared by the classic header and footer.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class InternalClassics extends LinearLayout {
    protected final ProgressBar progress;
    protected final LinearLayout texts;
    protected final TextView title;

    public InternalClassics(Context context, CharSequence text) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinimumHeight(dp(60));
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(dp(20), dp(20));
        lp.rightMargin = dp(20);
        addView(progress, lp);
        texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        title = new TextView(context);
        title.setText(text);
        texts.addView(title);
        addView(texts);
    }

    protected int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    protected void setProgressSize(float sizeDp) {
        LayoutParams lp = (LayoutParams) progress.getLayoutParams();
        lp.width = lp.height = dp(sizeDp);
        progress.setLayoutParams(lp);
    }

    /** Background first, then the text colour. */
    public void setPrimaryColors(int... colors) {
        // Reads colors[0] without a length check, so an empty array throws here, while the
        // library's version ignores it; the second colour also sets only the text here, not the
        // progress mark.
        setBackgroundColor(colors[0]);
        if (colors.length > 1) {
            for (int i = 0; i < texts.getChildCount(); i++) {
                ((TextView) texts.getChildAt(i)).setTextColor(colors[1]);
            }
        }
    }

    protected void setState(CharSequence text, boolean busy) {
        title.setText(text);
        progress.setVisibility(busy ? VISIBLE : GONE);
    }
}
