/*
 * Connects CourseFavSelectFragment to its inflated layout. It fills the four label fields, the
 * three option buttons and the content view. Taps on the study, exam and err buttons call
 * onStudyClick, onExamClick and onErrClick, while contentView is bound without a listener. unbind
 * nulls the eight fields, removes the three listeners and can be called only once per instance.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.publish.azRD933.R;

public class CourseFavSelectFragment_ViewBinding implements Unbinder {
  private CourseFavSelectFragment target;

  /**
   * Kept alongside the fragment's button fields so their listeners can still be removed after
   * unbind nulls those fields.
   */
  private View studyView;

  private View examView;

  private View errView;

  public CourseFavSelectFragment_ViewBinding(final CourseFavSelectFragment target, View source) {
    this.target = target;

    View view;
    target.tvStudy = Utils.findRequiredViewAsType(source, R.id.tv_fav_dialog_study, "field 'tvStudy'", TextView.class);
    target.tvExam = Utils.findRequiredViewAsType(source, R.id.tv_fav_dialog_exam, "field 'tvExam'", TextView.class);
    target.tvErr = Utils.findRequiredViewAsType(source, R.id.tv_fav_dialog_err, "field 'tvErr'", TextView.class);
    // tvErrValue2 is the second label that the err button's callback in the fragment restyles.
    target.tvErrValue2 = Utils.findRequiredViewAsType(source, R.id.tv_fav_dialog_err_value2, "field 'tvErrValue2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_fav_dialog_study, "field 'btnStudy' and method 'onStudyClick'");
    // The click handlers are package-private in the fragment; this class can call them because it
    // shares the package.
    target.btnStudy = Utils.castView(view, R.id.btn_fav_dialog_study, "field 'btnStudy'", TextColorStateRL.class);
    studyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStudyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fav_dialog_exam, "field 'btnExam' and method 'onExamClick'");
    target.btnExam = Utils.castView(view, R.id.btn_fav_dialog_exam, "field 'btnExam'", TextColorStateRL.class);
    examView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExamClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fav_dialog_err, "field 'btnErr' and method 'onErrClick'");
    target.btnErr = Utils.castView(view, R.id.btn_fav_dialog_err, "field 'btnErr'", TextColorStateRL.class);
    errView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onErrClick();
      }
    });
    // contentView has no listener here; the fragment uses it only as the target of its slide-in
    // animation.
    target.contentView = Utils.findRequiredView(source, R.id.content_dialog_fav_select, "field 'contentView'");
  }

  @Override
  public void unbind() {
    CourseFavSelectFragment target = this.target;
    // A second call throws, since target was set to null below on the first.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvStudy = null;
    target.tvExam = null;
    target.tvErr = null;
    target.tvErrValue2 = null;
    target.btnStudy = null;
    target.btnExam = null;
    target.btnErr = null;
    target.contentView = null;

    studyView.setOnClickListener(null);
    studyView = null;
    examView.setOnClickListener(null);
    examView = null;
    errView.setOnClickListener(null);
    errView = null;
  }
}
