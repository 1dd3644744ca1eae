/*
 * Wires the views of CourseCardActivity's layout into the activity's fields and click handlers,
 * and undoes that wiring in unbind. The constructor looks up each view under source by id, casting
 * it where a type is given, and stores it on target. It also attaches debounced click listeners
 * that call the activity's handler methods, and reads two colors from resources. The clickable
 * views are kept in this object's own fields as well. unbind clears everything it set and may run
 * only once.
 */
package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.publish.azRD933.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.bravano.vvportal.customview.FlexibleViewPager;
import com.bravano.vvportal.customview.RoundRectProgressBar;

public class CourseCardActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value here is how a second unbind call is detected.
     */
    private CourseCardActivity target;

    /**
     * Each clickable view is kept here after binding, and unbind removes listeners through these
     * references rather than through the activity's fields.
     */
    private View favButton;
    private View turnButton;
    private View hideButton;
    private View returnButton;

    public CourseCardActivity_ViewBinding(final CourseCardActivity target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing under source or the view has another
        // type; the quoted text names the field in that error.
        target.pager = Utils.findRequiredViewAsType(source, R.id.vp_course_card, "field 'pager'", FlexibleViewPager.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
        target.srl = Utils.findRequiredViewAsType(source, R.id.srl_course_card, "field 'srl'", SmartRefreshLayout.class);
        // mPuppet, like tvNoFav below, is bound as a plain View with no cast.
        target.mPuppet = Utils.findRequiredView(source, R.id.course_card_puppet, "field 'mPuppet'");
        favButton = Utils.findRequiredView(source, R.id.btn_course_card_fav, "field 'btnFav' and method 'onFavClick'");
        target.btnFav = favButton;
        // The anonymous listener captures the constructor's final target parameter, so it keeps
        // calling the activity until unbind removes it.
        favButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onFavClick();
            }
        });
        target.ivFav = Utils.findRequiredViewAsType(source, R.id.iv_course_card_fav, "field 'ivFav'", ImageView.class);
        target.tvFav = Utils.findRequiredViewAsType(source, R.id.tv_course_card_fav, "field 'tvFav'", TextView.class);
        turnButton = Utils.findRequiredView(source, R.id.btn_course_card_turn, "field 'btnTurn' and method 'onTurnPageClick'");
        target.btnTurn = turnButton;
        turnButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onTurnPageClick();
            }
        });
        target.tvTurn = Utils.findRequiredViewAsType(source, R.id.tv_course_card_turn, "field 'tvTurn'", TextView.class);
        hideButton = Utils.findRequiredView(source, R.id.btn_course_card_hide, "field 'btnHide' and method 'onSwitchPageClick'");
        target.btnHide = hideButton;
        hideButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSwitchPageClick();
            }
        });
        target.tvHide = Utils.findRequiredViewAsType(source, R.id.tv_course_card_hide, "field 'tvHide'", TextView.class);
        target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_course_card_top, "field 'tvTop'", TextView.class);
        target.tvLoadRight = Utils.findRequiredViewAsType(source, R.id.tv_course_card_load_right, "field 'tvLoadRight'", TextView.class);
        target.tvLoadLeft = Utils.findRequiredViewAsType(source, R.id.tv_course_card_load_left, "field 'tvLoadLeft'", TextView.class);
        target.rpb = Utils.findRequiredViewAsType(source, R.id.pb_course_card, "field 'rpb'", RoundRectProgressBar.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.course_card_pb, "field 'progressBar'", ProgressBar.class);
        target.tvNoFav = Utils.findRequiredView(source, R.id.tv_card_no_fav, "field 'tvNoFav'");
        target.gv = Utils.findRequiredViewAsType(source, R.id.gesture_course_card, "field 'gv'", GestureViewCourseCard.class);
        // The return button is bound only for its click handler; the activity gets no field for
        // it, so this reference is the only one unbind can use.
        returnButton = Utils.findRequiredView(source, R.id.btn_course_card_return, "method 'onReturnClick'");
        returnButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onReturnClick();
            }
        });

        // Both colors are resolved once at bind time from the source view's context; a later theme
        // or configuration change does not update the stored ints.
        Context context = source.getContext();
        target.defaultBackgroundColor = ContextCompat.getColor(context, R.color.c_f3f3f3);
        target.titleColor = ContextCompat.getColor(context, R.color.common_title_color);
    }

    @Override
    public void unbind() {
        CourseCardActivity target = this.target;
        // A second call fails here because the first call cleared this.target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only view fields are cleared; the two color ints keep their values.
        target.pager = null;
        target.rootView = null;
        target.srl = null;
        target.mPuppet = null;
        target.btnFav = null;
        target.ivFav = null;
        target.tvFav = null;
        target.btnTurn = null;
        target.tvTurn = null;
        target.btnHide = null;
        target.tvHide = null;
        target.tvTop = null;
        target.tvLoadRight = null;
        target.tvLoadLeft = null;
        target.rpb = null;
        target.progressBar = null;
        target.tvNoFav = null;
        target.gv = null;

        // Listeners are detached from the locally held views, including the return button, which
        // has no activity field.
        favButton.setOnClickListener(null);
        favButton = null;
        turnButton.setOnClickListener(null);
        turnButton = null;
        hideButton.setOnClickListener(null);
        hideButton = null;
        returnButton.setOnClickListener(null);
        returnButton = null;
    }
}
