/*
 * Binds the two side groups of a CourseCardFragment from its root view and clears them on unbind;
 * groupFront is the view with ID course_card_group_right and groupBack the one with
 * course_card_group_left.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.publish.azRD933.R;

public class CourseCardFragment_ViewBinding implements Unbinder {
    private CourseCardFragment target;

    public CourseCardFragment_ViewBinding(CourseCardFragment target, View source) {
        this.target = target;

        target.groupFront = Utils.findRequiredViewAsType(source, R.id.course_card_group_right, "field 'groupFront'", ViewGroup.class);
        target.groupBack = Utils.findRequiredViewAsType(source, R.id.course_card_group_left, "field 'groupBack'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        CourseCardFragment target = this.target;
        // unbind works once; a second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.groupFront = null;
        target.groupBack = null;
    }
}
