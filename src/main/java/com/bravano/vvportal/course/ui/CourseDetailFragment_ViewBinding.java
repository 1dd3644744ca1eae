/*
 * Connects CourseDetailFragment to its inflated layout by finding each required view by id and
 * assigning it to the fragment's fields. These include the title bars, cover image, price and
 * count texts, a progress bar, the tab strip and the pager. Four views also get click listeners:
 * the left and right title buttons, the fav button and the vip button, which call onLeftBtnClick,
 * onRightBtnClick, onFavClick and onVipClick. unbind nulls every field it set and removes those
 * four listeners, and it may run only once.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.volley.toolbox.NetworkImageView;
import com.flyco.tablayout.SlidingTabLayout;
import com.publish.azRD933.R;
import com.bravano.vvportal.customview.RoundRectProgressBar;
import com.bravano.vvportal.customview.StickyHeaderLayout;
import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;

public class CourseDetailFragment_ViewBinding implements Unbinder {
  private CourseDetailFragment target;

  /**
   * The four views holding listeners are kept here as well as in the fragment, because unbind
   * clears the fragment's fields before it removes the listeners.
   */
  private View leftView;

  private View rightView;

  private View favView;

  private View vipView;

  public CourseDetailFragment_ViewBinding(final CourseDetailFragment target, View source) {
    this.target = target;

    View view;
    target.stb = Utils.findRequiredViewAsType(source, R.id.stb_course_detail, "field 'stb'", SuperTitleBar.class);
    target.nsll = Utils.findRequiredViewAsType(source, R.id.ns_layout_course_detail, "field 'nsll'", StickyHeaderLayout.class);
    // bgStb is looked up as a SuperTitleBar like stb, so the view at this id has to be that class
    // or binding throws.
    target.bgStb = Utils.findRequiredViewAsType(source, R.id.view_course_detail_title_bg, "field 'bgStb'", SuperTitleBar.class);
    // For clickable views the view is found once and then cast, so the same instance gets both the
    // field and the listener; a cast to the wrong class throws IllegalStateException.
    view = Utils.findRequiredView(source, R.id.btn_course_detail_left, "field 'btnLeft' and method 'onLeftBtnClick'");
    target.btnLeft = Utils.castView(view, R.id.btn_course_detail_left, "field 'btnLeft'", TextView.class);
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeftBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_course_detail_right, "field 'btnRight' and method 'onRightBtnClick'");
    target.btnRight = Utils.castView(view, R.id.btn_course_detail_right, "field 'btnRight'", TextView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightBtnClick();
      }
    });
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_course_detail_cover, "field 'ivCover'", NetworkImageView.class);
    target.tvBookName = Utils.findRequiredViewAsType(source, R.id.tv_course_detail_book_name, "field 'tvBookName'", TextView.class);
    target.tvCustomSaleCount = Utils.findRequiredViewAsType(source, R.id.tv_course_detail_custom_sale_count, "field 'tvCustomSaleCount'", TextView.class);
    target.tvRecordPro = Utils.findRequiredViewAsType(source, R.id.tv_book_detail_record_pro, "field 'tvRecordPro'", TextView.class);
    target.rrpbRecordPro = Utils.findRequiredViewAsType(source, R.id.rrpb_book_detail_record_pro, "field 'rrpbRecordPro'", RoundRectProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_course_detail_fav, "field 'btnFav' and method 'onFavClick'");
    // btnFav and btnVip are kept as plain View with no cast, so any view class at these ids binds.
    target.btnFav = view;
    favView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFavClick();
      }
    });
    target.tvCustom1 = Utils.findRequiredViewAsType(source, R.id.tv_course_detail_custom_1, "field 'tvCustom1'", TextView.class);
    target.tvCustom2 = Utils.findRequiredViewAsType(source, R.id.tv_course_detail_custom_2, "field 'tvCustom2'", TextView.class);
    target.tvCustom3 = Utils.findRequiredViewAsType(source, R.id.tv_course_detail_custom_3, "field 'tvCustom3'", TextView.class);
    target.tvCustom4 = Utils.findRequiredViewAsType(source, R.id.tv_course_detail_custom_4, "field 'tvCustom4'", TextView.class);
    target.tvOriPrice = Utils.findRequiredViewAsType(source, R.id.tv_course_detail_ori_price, "field 'tvOriPrice'", TextView.class);
    target.tvCurPrice = Utils.findRequiredViewAsType(source, R.id.tv_course_detail_cur_price, "field 'tvCurPrice'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.stl_course_detail, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager_course_detail, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.btn_course_detail_vip, "field 'btnVip' and method 'onVipClick'");
    target.btnVip = view;
    vipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVipClick();
      }
    });
    // btnVipBot is bound without a listener; only the view at btn_course_detail_vip calls
    // onVipClick.
    target.btnVipBot = Utils.findRequiredView(source, R.id.bot_view_course_detail, "field 'btnVipBot'");
  }

  @Override
  public void unbind() {
    CourseDetailFragment target = this.target;
    // A second unbind on the same instance throws here instead of nulling the fragment's fields
    // again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first, so the guard above trips on any later call even if a step below throws.
    this.target = null;

    target.stb = null;
    target.nsll = null;
    target.bgStb = null;
    target.btnLeft = null;
    target.btnRight = null;
    target.ivCover = null;
    target.tvBookName = null;
    target.tvCustomSaleCount = null;
    target.tvRecordPro = null;
    target.rrpbRecordPro = null;
    target.btnFav = null;
    target.tvCustom1 = null;
    target.tvCustom2 = null;
    target.tvCustom3 = null;
    target.tvCustom4 = null;
    target.tvOriPrice = null;
    target.tvCurPrice = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.btnVip = null;
    target.btnVipBot = null;

    // Removing each listener releases the anonymous listener, which holds the fragment through the
    // captured target.
    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    favView.setOnClickListener(null);
    favView = null;
    vipView.setOnClickListener(null);
    vipView = null;
  }
}
