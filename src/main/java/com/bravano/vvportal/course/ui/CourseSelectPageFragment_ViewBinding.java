/*
 * Wires a CourseSelectPageFragment to its layout. The constructor puts each view, looked up by id,
 * into the fragment's fields, attaches debounced click listeners to four of them, and reads two
 * colours and a pixel offset from resources. unbind clears all of it and may run only once, so the
 * fragment must not touch those fields after it.
 */
package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravano.vvportal.customview.CircleProgressBar;
import com.publish.azRD933.R;

/**
 * Binds one lesson page's views and its four lesson taps.
 */
public class CourseSelectPageFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; unbind checks it to refuse a second call.
     */
    private CourseSelectPageFragment target;
    /**
     * The clicked views are kept here so unbind can remove their listeners after the fragment's
     * fields are cleared.
     */
    private View firstView;
    private View lesson2View;
    private View lesson3View;
    private View lesson4View;

    public CourseSelectPageFragment_ViewBinding(final CourseSelectPageFragment target, View source) {
        this.target = target;
        // findRequiredView throws if the id is missing, naming the quoted field in the message.
        target.cpb = Utils.findRequiredViewAsType(source, R.id.cpb_course_select_page, "field 'cpb'", CircleProgressBar.class);
        target.groupCPB = Utils.findRequiredView(source, R.id.group_course_select_page_cpb, "field 'groupCPB'");
        target.bl = Utils.findRequiredView(source, R.id.bl_course_select_page, "field 'bl'");
        target.rootView = Utils.findRequiredView(source, R.id.root_course_select_page, "field 'rootView'");
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_course_select_page_cover, "field 'ivCover'", ImageView.class);
        target.tvLessonName = Utils.findRequiredViewAsType(source, R.id.tv_course_select_page_name, "field 'tvLessonName'", TextView.class);
        target.tvFirst = Utils.findRequiredViewAsType(source, R.id.tv_course_select_page_first, "field 'tvFirst'", TextView.class);
        target.ivFirst = Utils.findRequiredView(source, R.id.iv_course_select_page_first, "field 'ivFirst'");
        target.ivLesson2 = Utils.findRequiredViewAsType(source, R.id.iv_course_select_page_lesson2, "field 'ivLesson2'", ImageView.class);
        target.tvLesson2 = Utils.findRequiredViewAsType(source, R.id.tv_course_select_page_lesson2, "field 'tvLesson2'", TextView.class);
        target.ivStar2 = Utils.findRequiredViewAsType(source, R.id.iv_course_select_page_star2, "field 'ivStar2'", ImageView.class);
        target.ivLesson3 = Utils.findRequiredViewAsType(source, R.id.iv_course_select_page_lesson3, "field 'ivLesson3'", ImageView.class);
        target.tvLesson3 = Utils.findRequiredViewAsType(source, R.id.tv_course_select_page_lesson3, "field 'tvLesson3'", TextView.class);
        target.ivStar3 = Utils.findRequiredViewAsType(source, R.id.iv_course_select_page_star3, "field 'ivStar3'", ImageView.class);
        target.ivLesson4 = Utils.findRequiredViewAsType(source, R.id.iv_course_select_page_lesson4, "field 'ivLesson4'", ImageView.class);
        target.tvLesson4 = Utils.findRequiredViewAsType(source, R.id.tv_course_select_page_lesson4, "field 'tvLesson4'", TextView.class);
        target.ivStar4 = Utils.findRequiredViewAsType(source, R.id.iv_course_select_page_star4, "field 'ivStar4'", ImageView.class);

        // The first-lesson tap sits on the progress group and passes the tapped view on; the other
        // three call their handlers with no arguments.
        firstView = target.groupCPB;
        // DebouncingOnClickListener ignores a tap that arrives while an earlier one is still being
        // handled.
        firstView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFirstClick(v);
            }
        });
        lesson2View = target.ivLesson2;
        lesson2View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLesson2Click();
            }
        });
        lesson3View = target.ivLesson3;
        lesson3View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLesson3Click();
            }
        });
        lesson4View = target.ivLesson4;
        lesson4View.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLesson4Click();
            }
        });

        // Resources come from the layout's own context.
        Context context = source.getContext();
        target.buyColor = ContextCompat.getColor(context, R.color.course_select_buy);
        target.defColor = ContextCompat.getColor(context, R.color.course_select_def);
        // The dimension is rounded to whole pixels.
        target.cpbTranslate = context.getResources().getDimensionPixelSize(R.dimen.course_select_cpb_translate);
    }

    @Override
    public void unbind() {
        CourseSelectPageFragment target = this.target;
        if (target == null) {
            // A second unbind fails here instead of clearing fields twice.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so any later unbind call is caught by the check above.
        this.target = null;

        target.cpb = null;
        target.groupCPB = null;
        target.bl = null;
        target.rootView = null;
        target.ivCover = null;
        target.tvLessonName = null;
        target.tvFirst = null;
        target.ivFirst = null;
        target.ivLesson2 = null;
        target.tvLesson2 = null;
        target.ivStar2 = null;
        target.ivLesson3 = null;
        target.tvLesson3 = null;
        target.ivStar3 = null;
        target.ivLesson4 = null;
        target.tvLesson4 = null;
        target.ivStar4 = null;

        // Listeners are removed so the views no longer hold references to the fragment.
        firstView.setOnClickListener(null);
        firstView = null;
        lesson2View.setOnClickListener(null);
        lesson2View = null;
        lesson3View.setOnClickListener(null);
        lesson3View = null;
        lesson4View.setOnClickListener(null);
        lesson4View = null;
    }
}
