/*
 * Shows one course's detail screen from the Book in its arguments. onCreateView binds the views,
 * sets the course name, and hides both buy buttons when the course is free or already paid. The
 * title bar's left button goes back through the activity, and the right one replaces this page
 * with CourseSelectFragment. The buy button passes the course to the host activity's buy page.
 */
package com.bravano.vvportal.course.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.toolbox.NetworkImageView;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.customview.RoundRectProgressBar;
import com.bravano.vvportal.customview.StickyHeaderLayout;
import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;
import com.bravano.vvportal.entity.Book;
import com.flyco.tablayout.SlidingTabLayout;
import com.publish.azRD933.R;

/** A course's detail page: its name, the buy button; the title bar goes back or starts the course. */
public class CourseDetailFragment extends Fragment {
    SuperTitleBar stb;
    StickyHeaderLayout nsll;
    SuperTitleBar bgStb;
    TextView btnLeft;
    TextView btnRight;
    NetworkImageView ivCover;
    TextView tvBookName;
    TextView tvCustomSaleCount;
    TextView tvRecordPro;
    RoundRectProgressBar rrpbRecordPro;
    View btnFav;
    TextView tvCustom1;
    TextView tvCustom2;
    TextView tvCustom3;
    TextView tvCustom4;
    TextView tvOriPrice;
    TextView tvCurPrice;
    SlidingTabLayout tabLayout;
    ViewPager viewPager;
    View btnVip;
    View btnVipBot;

    private Book course;
    private Unbinder unbinder;

    /**
     * The course is stored under key "1", which onCreateView reads back, so it survives fragment
     * recreation with the arguments.
     */
    public static CourseDetailFragment newInstance(Book course) {
        Bundle args = new Bundle();
        args.putSerializable("1", course);
        CourseDetailFragment fragment = new CourseDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        course = (Book) requireArguments().getSerializable("1");
        tvBookName.setText(course.name);
        // Buying is offered only when the course is neither free nor paid.
        btnVip.setVisibility(course.isFree || course.isPaid ? View.GONE : View.VISIBLE);
        // The bottom buy button always matches the top one.
        btnVipBot.setVisibility(btnVip.getVisibility());
        return view;
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

    void onLeftBtnClick() {
        requireActivity().onBackPressed();
    }

    /** Starts the course: its page replaces this one. */
    void onRightBtnClick() {
        // The course page goes into the same container as this fragment, found through the parent
        // view's id; the back-stack entry lets back return to the details.
        getParentFragmentManager().beginTransaction().replace(((View) requireView().getParent()).getId(),
                CourseSelectFragment.newInstance(course, null, -1, -1)).addToBackStack(null).commit();
    }

    void onFavClick() {
        // Only the button's selected state changes; nothing is stored.
        btnFav.setSelected(!btnFav.isSelected());
    }

    void onVipClick() {
        ((HostActivity) requireActivity()).openBuyPage(course, "");
    }
}
