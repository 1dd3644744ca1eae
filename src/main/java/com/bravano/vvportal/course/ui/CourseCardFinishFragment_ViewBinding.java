/*
 * Binds CourseCardFinishFragment's views and its share, return and close clicks for its layout,
 * and releases them in unbind. Each WeChat target and the copy-link action has an icon view and a
 * text view, and both views of a pair call the same fragment method. The WeChat views are also
 * stored on the fragment so it can hide them. Copy-link, return and close views are kept only in
 * this binding's fields.
 */
package com.bravano.vvportal.course.ui;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.publish.azRD933.R;

public class CourseCardFinishFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null here makes a second unbind throw.
     */
    private CourseCardFinishFragment target;

    public CourseCardFinishFragment_ViewBinding(CourseCardFinishFragment target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_course_card_finish_title, "field 'tvTitle'", TextView.class);
        target.groupShare = Utils.findRequiredViewAsType(source, R.id.group_course_card_share, "field 'groupShare'", Group.class);

        // The single local variable is reused for each lookup, so each view is copied into its own
        // field before the next lookup replaces it.
        View view = Utils.findRequiredView(source, R.id.iv_course_card_finish_share_wx_friends, "field 'ivWXFriend' and method 'clickWeixinFriend'");
        target.ivWXFriend = view;
        wxFriendIconButton = view;
        // The listener captures target, so clicks keep reaching the fragment until unbind removes
        // it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickWeixinFriend();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_course_card_finish_share_wx_friends, "field 'tvWXFriend' and method 'clickWeixinFriend'");
        target.tvWXFriend = view;
        wxFriendTextButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickWeixinFriend();
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_course_card_finish_share_wx_group, "field 'ivWXGroup' and method 'clickWeixinGroup'");
        target.ivWXGroup = view;
        wxGroupIconButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickWeixinGroup();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_course_card_finish_share_wx_group, "field 'tvWXGroup' and method 'clickWeixinGroup'");
        target.tvWXGroup = view;
        wxGroupTextButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickWeixinGroup();
            }
        });

        // Bound for the click only; the fragment has no field for this view.
        view = Utils.findRequiredView(source, R.id.iv_course_card_finish_share_copy_link, "method 'clickCopyLink'");
        copyLinkIconButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickCopyLink();
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_course_card_finish_share_copy_link, "method 'clickCopyLink'");
        copyLinkTextButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.clickCopyLink();
            }
        });

        // Return and close both delegate to the fragment, which forwards them to its activity.
        view = Utils.findRequiredView(source, R.id.btn_course_card_finish_return, "method 'onReturnClick'");
        returnButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onReturnClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_course_card_finish_close, "method 'onCloseClick'");
        closeButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCloseClick();
            }
        });
    }

    @Override
    public void unbind() {
        CourseCardFinishFragment target = this.target;
        // Calling unbind a second time throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the six fragment fields are cleared; views bound only for clicks have no fragment
        // field to clear.
        target.tvTitle = null;
        target.groupShare = null;
        target.ivWXFriend = null;
        target.tvWXFriend = null;
        target.ivWXGroup = null;
        target.tvWXGroup = null;

        // Listeners are removed through this binding's own references, which also cover the views
        // the fragment never stored.
        wxFriendIconButton.setOnClickListener(null);
        wxFriendIconButton = null;
        wxFriendTextButton.setOnClickListener(null);
        wxFriendTextButton = null;
        wxGroupIconButton.setOnClickListener(null);
        wxGroupIconButton = null;
        wxGroupTextButton.setOnClickListener(null);
        wxGroupTextButton = null;
        copyLinkIconButton.setOnClickListener(null);
        copyLinkIconButton = null;
        copyLinkTextButton.setOnClickListener(null);
        copyLinkTextButton = null;
        returnButton.setOnClickListener(null);
        returnButton = null;
        closeButton.setOnClickListener(null);
        closeButton = null;
    }

    /**
     * Declared after the methods, but filled by the constructor and read by unbind.
     */
    private View wxFriendIconButton;
    private View wxFriendTextButton;
    private View wxGroupIconButton;
    private View wxGroupTextButton;
    private View copyLinkIconButton;
    private View copyLinkTextButton;
    private View returnButton;
    private View closeButton;
}
