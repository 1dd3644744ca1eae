/*
 * Feeds one unit to a pager as CourseSelectPageFragment pages, one per child lesson or one for the
 * unit itself. Every page gets the same course and StarDataSource, and getCount and pageUnit both
 * follow hasLessons so that indices line up.
 */
package com.bravano.vvportal.course.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.playback.CourseUnit;
import com.bravano.vvportal.multimedia.playlist.CourseUnitData;

/** The lesson pages of one unit; a unit without lessons is one page of its own. */
public class CoursePagerAdapter extends FragmentStatePagerAdapter {
    private final CourseUnit unit;
    private final Book course;
    private final CourseSelectPageFragment.StarDataSource starDataSource;

    public CoursePagerAdapter(FragmentManager fm, CourseUnit unit, Book course, CourseSelectPageFragment.StarDataSource starDataSource) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.unit = unit;
        this.course = course;
        this.starDataSource = starDataSource;
    }

    private CourseUnit pageUnit(int position) {
        // Position picks a child lesson; a unit without lessons always answers with itself,
        // whatever the position.
        return unit.hasLessons() ? (CourseUnit) unit.children.get(position) : unit;
    }

    public CourseUnitData getUnitData(int position) {
        // The page's data is keyed by the unitId of that page's lesson, not of the parent unit.
        return new CourseUnitData(pageUnit(position).unitId);
    }

    @Override
    public Fragment getItem(int position) {
        CourseSelectPageFragment fragment = CourseSelectPageFragment.newInstance(position, pageUnit(position), course);
        // Each new fragment gets the shared star source, including the ones the state adapter
        // recreates.
        fragment.setStarDataSource(starDataSource);
        return fragment;
    }

    @Override
    public int getCount() {
        // Mirrors pageUnit: the child count, or 1 for a unit without lessons.
        return unit.hasLessons() ? unit.children.size() : 1;
    }
}
