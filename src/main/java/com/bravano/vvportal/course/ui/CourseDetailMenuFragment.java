/*
 * Builds the course menu as one flat LinearLayout: a header row for each unit, then one row for
 * each lesson, or a single row for the unit itself when it has no lessons. A lesson tap posts
 * UnitSelectEvent with the unit and lesson index, and the return button posts
 * CourseMenuReturnEvent; the subscribers do the rest. The units live in a field set by newInstance
 * rather than in the arguments, so when that field is null only the title and return button are
 * shown.
 */
package com.bravano.vvportal.course.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.card.event.CourseMenuReturnEvent;
import com.bravano.vvportal.card.event.UnitSelectEvent;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.playback.CourseInfo;
import com.bravano.vvportal.multimedia.playback.CourseUnit;
import com.publish.azRD933.R;

import org.greenrobot.eventbus.EventBus;

/** The course menu over the course page: every unit with its lessons; a tap on a lesson goes there. */
public class CourseDetailMenuFragment extends Fragment {
    private CourseInfo allUnits;

    /**
     * The course and first-open flag go into the arguments under "1" and "4", while the units are
     * passed by reference; the selected unit is not used here.
     */
    public static Fragment newInstance(Book course, CourseInfo allUnits, CourseUnit selected, boolean firstOpen) {
        Bundle args = new Bundle();
        args.putSerializable("1", course);
        args.putBoolean("4", firstOpen);
        CourseDetailMenuFragment fragment = new CourseDetailMenuFragment();
        fragment.allUnits = allUnits;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail_menu, container, false);
        Book course = (Book) requireArguments().getSerializable("1");
        ((TextView) view.findViewById(R.id.tv_course_menu_title)).setText(course.name);
        view.findViewById(R.id.btn_course_menu_return).setOnClickListener(v -> EventBus.getDefault().post(new CourseMenuReturnEvent()));
        LinearLayout list = view.findViewById(R.id.ll_course_menu);
        if (allUnits != null) {
            for (int unitPosition = 0; unitPosition < allUnits.units.size(); unitPosition++) {
                CourseUnit unit = allUnits.units.get(unitPosition);
                TextView unitView = (TextView) inflater.inflate(R.layout.item_course_menu_unit, list, false);
                unitView.setText(unit.name);
                list.addView(unitView);
                // A unit with lessons gives one row per child, and one without lessons gives a
                // single row: with 3 children the loop runs 3 times, and with none it runs once.
                int lessonCount = unit.hasLessons() ? unit.children.size() : 1;
                for (int lessonPosition = 0; lessonPosition < lessonCount; lessonPosition++) {
                    // For a unit without lessons the row names the unit itself, and its tap still
                    // posts lesson index 0.
                    CourseUnit lesson = unit.hasLessons() ? (CourseUnit) unit.children.get(lessonPosition) : unit;
                    TextView lessonView = (TextView) inflater.inflate(R.layout.item_course_menu_lesson, list, false);
                    lessonView.setText(lesson.name);
                    // Final copies of the loop counters so the click lambda captures this row's
                    // indices.
                    final int unitIndex = unitPosition, lessonIndex = lessonPosition;
                    lessonView.setOnClickListener(v -> EventBus.getDefault().post(new UnitSelectEvent(unitIndex, lessonIndex)));
                    list.addView(lessonView);
                }
            }
        }
        // The fade-in plays only when the menu is opened for the first time.
        if (requireArguments().getBoolean("4")) {
            view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.alpha_in));
        }
        // Taking every touch keeps taps from reaching the page beneath the menu.
        view.setOnTouchListener((v, event) -> true);
        return view;
    }
}
