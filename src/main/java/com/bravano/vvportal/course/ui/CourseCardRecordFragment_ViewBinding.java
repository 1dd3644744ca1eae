/*
 * Connects CourseCardRecordFragment to its inflated layout. It looks up each required view by id
 * and stores it in the fragment's package-level fields. Clicks on the continue button, the restart
 * button and the content group go to onContinueClick, onRestartClick and onRealBgClick. The three
 * clickable views are also kept here, so unbind can still remove their listeners after it has
 * nulled the fragment's own fields. unbind works once per instance.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.publish.azRD933.R;

public class CourseCardRecordFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as already cleared.
   */
  private CourseCardRecordFragment target;

  private View continueView;

  private View restartView;

  private View realBgView;

  public CourseCardRecordFragment_ViewBinding(final CourseCardRecordFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the quoted field when the id is missing from
    // the layout or, for typed lookups, when the view has another class.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.card_record_dialog_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_record_dialog_continue, "field 'btnContinue' and method 'onContinueClick'");
    target.btnContinue = Utils.castView(view, R.id.btn_record_dialog_continue, "field 'btnContinue'", TextColorStateRL.class);
    continueView = view;
    // The debouncing listener drops a repeat click that arrives before its reset runs on the main
    // thread, which helps keep a quick double tap from posting two events.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContinueClick();
      }
    });
    target.tvContinue = Utils.findRequiredViewAsType(source, R.id.tv_record_dialog_continue, "field 'tvContinue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_record_dialog_restart, "field 'btnRestart' and method 'onRestartClick'");
    target.btnRestart = Utils.castView(view, R.id.btn_record_dialog_restart, "field 'btnRestart'", TextColorStateRL.class);
    restartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRestartClick();
      }
    });
    target.tvRestart = Utils.findRequiredViewAsType(source, R.id.tv_record_dialog_restart, "field 'tvRestart'", TextView.class);
    view = Utils.findRequiredView(source, R.id.group_course_card_record, "field 'realBg' and method 'onRealBgClick'");
    target.realBg = view;
    realBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRealBgClick();
      }
    });
  }

  @Override
  public void unbind() {
    CourseCardRecordFragment target = this.target;
    // A second call throws here, because the first call set target to null below.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvTitle = null;
    target.btnContinue = null;
    target.tvContinue = null;
    target.btnRestart = null;
    target.tvRestart = null;
    target.realBg = null;

    // Listeners are removed through the references kept in this class, since the fragment's fields
    // were already nulled above.
    continueView.setOnClickListener(null);
    continueView = null;
    restartView.setOnClickListener(null);
    restartView = null;
    realBgView.setOnClickListener(null);
    realBgView = null;
  }
}
