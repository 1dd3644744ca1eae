/*
 * Connects CourseSelectFragment to its inflated layout. It fills the fields for the root layout,
 * the progress views, the top text, the pager, the left and right load groups with their labels,
 * and the puppet view. It wires three buttons to onFavClick, onMenuClick and onReturnClick, and it
 * reads one dimension resource into pagerPadding. unbind nulls the view fields and removes the
 * three listeners, and it can run only once.
 */
package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.publish.azRD933.R;
import com.bravano.vvportal.customview.FlexibleViewPager;
import com.bravano.vvportal.customview.RoundRectProgressBar;

public class CourseSelectFragment_ViewBinding implements Unbinder {
  private CourseSelectFragment target;

  /**
   * The center and left buttons have no field in the fragment, so these references are the only
   * way unbind can reach their listeners.
   */
  private View menuView;

  private View favView;

  private View returnView;

  public CourseSelectFragment_ViewBinding(final CourseSelectFragment target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_course_select, "field 'rootView'", ConstraintLayout.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb_course_select, "field 'pb'", RoundRectProgressBar.class);
    // pbLoading and mPuppet are untyped and found with findRequiredView, so any view class at
    // those ids binds.
    target.pbLoading = Utils.findRequiredView(source, R.id.course_select_pb, "field 'pbLoading'");
    target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_course_select_top, "field 'tvTop'", TextView.class);
    // The right-hand button is stored as btnFav and calls onFavClick.
    view = Utils.findRequiredView(source, R.id.btn_course_select_right, "field 'btnFav' and method 'onFavClick'");
    target.btnFav = view;
    favView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFavClick();
      }
    });
    target.pager = Utils.findRequiredViewAsType(source, R.id.vp_course_select, "field 'pager'", FlexibleViewPager.class);
    target.loadLeft = Utils.findRequiredView(source, R.id.group_course_select_load_left, "field 'loadLeft'");
    target.loadRight = Utils.findRequiredView(source, R.id.group_course_select_load_right, "field 'loadRight'");
    target.tvLoadLeft = Utils.findRequiredViewAsType(source, R.id.tv_course_select_load_left, "field 'tvLoadLeft'", TextView.class);
    target.tvLoadRight = Utils.findRequiredViewAsType(source, R.id.tv_course_select_load_right, "field 'tvLoadRight'", TextView.class);
    target.mPuppet = Utils.findRequiredView(source, R.id.course_card_puppet, "field 'mPuppet'");
    view = Utils.findRequiredView(source, R.id.btn_course_select_center, "method 'onMenuClick'");
    menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMenuClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_course_select_left, "method 'onReturnClick'");
    returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReturnClick();
      }
    });

    // getDimensionPixelSize converts the dimension to whole pixels for the current screen density,
    // rounding and keeping any non-zero value at least one pixel.
    Context context = source.getContext();
    target.pagerPadding = context.getResources().getDimensionPixelSize(R.dimen.course_select_page_margin);
  }

  @Override
  public void unbind() {
    CourseSelectFragment target = this.target;
    // Throws on a second call, because target is already null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // pagerPadding is a plain int and is left as it is, since it holds no view.
    target.rootView = null;
    target.pb = null;
    target.pbLoading = null;
    target.tvTop = null;
    target.btnFav = null;
    target.pager = null;
    target.loadLeft = null;
    target.loadRight = null;
    target.tvLoadLeft = null;
    target.tvLoadRight = null;
    target.mPuppet = null;

    favView.setOnClickListener(null);
    favView = null;
    menuView.setOnClickListener(null);
    menuView = null;
    returnView.setOnClickListener(null);
    returnView = null;
  }
}
