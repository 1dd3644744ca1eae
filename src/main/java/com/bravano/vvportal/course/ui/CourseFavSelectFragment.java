/*
 * Shows a dialog that offers up to three options, study, exam and err, for one CourseCard. Each
 * option posts a CourseFavSelectEvent on the default EventBus with code 1, 2 or 3 together with
 * the card, and then the dialog dismisses. onCreate reads the card and three visibility flags from
 * the arguments written by newInstance, and it dismisses at once if there is no card. onCreateView
 * binds the views, hides the buttons whose flags are false and slides the content up into place. A
 * tap on the root view closes the dialog without posting.
 */
package com.bravano.vvportal.course.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.publish.azRD933.R;
import com.bravano.vvportal.BaseDialogFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.DialogLayoutUtils;
import com.bravano.vvportal.card.data.entity.CourseCard;
import com.bravano.vvportal.event.CourseFavSelectEvent;

import org.greenrobot.eventbus.EventBus;

public class CourseFavSelectFragment extends BaseDialogFragment {
    TextView tvStudy;
    TextView tvExam;
    TextView tvErr;
    TextView tvErrValue2;
    TextColorStateRL btnStudy;
    TextColorStateRL btnExam;
    TextColorStateRL btnErr;
    View contentView;

    /**
     * The card from the arguments; it is passed unchanged in every event, and a null card makes
     * onCreate dismiss the dialog.
     */
    private CourseCard selection;

    /**
     * Read from the arguments in onCreate; a missing key reads as false, so that button is hidden.
     */
    private boolean showStudy;
    private boolean showExam;
    private boolean showErr;
    private Unbinder unbinder;

    /**
     * Arguments are stored under keys "1" to "5", which onCreate reads back; selection must be
     * non-null or the dialog closes itself.
     */
    public static CourseFavSelectFragment newInstance(int index, CourseCard selection, boolean showStudy, boolean showExam, boolean showErr) {
        Bundle args = new Bundle();
        args.putInt("1", index);
        args.putSerializable("2", selection);
        args.putBoolean("3", showStudy);
        args.putBoolean("4", showExam);
        args.putBoolean("5", showErr);

        CourseFavSelectFragment fragment = new CourseFavSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    void onStudyClick() {
        // Code 1 means study, 2 exam and 3 err; receivers tell the choices apart only by this
        // number.
        EventBus.getDefault().post(new CourseFavSelectEvent(1, selection));
        dismiss();
    }

    void onExamClick() {
        EventBus.getDefault().post(new CourseFavSelectEvent(2, selection));
        dismiss();
    }


    void onErrClick() {
        EventBus.getDefault().post(new CourseFavSelectEvent(3, selection));
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_theme_no_full_screen);
        // Without arguments, or without a card in them, the dialog dismisses itself;
        // getSerializable returns null for a missing key, which also takes that path.
        Bundle args = getArguments();
        if (args != null) {
            args.getInt("1", 0);
            selection = (CourseCard) args.getSerializable("2");
            showStudy = args.getBoolean("3");
            showExam = args.getBoolean("4");
            showErr = args.getBoolean("5");

            if (selection != null) {
                return;
            }
        }
        dismiss();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogLayoutUtils.setDialogDismissable(this, true);
        View rootView = inflater.inflate(R.layout.dialog_course_card_fav_choose, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        setupViews();

        rootView.setOnClickListener(v -> dismiss());
        // contentView starts 800 pixels below its laid-out position and moves to 0 over 300 ms;
        // since this runs in onCreateView, a recreated view slides in again.
        ObjectAnimator.ofFloat(contentView, "translationY", 800, 0).setDuration(300).start();
        return rootView;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        // GONE removes a button from layout rather than leaving a gap; with showStudy false and
        // the other two true, only exam and err appear. If all three flags are false, no button
        // shows and only the root tap closes the dialog.
        if (showStudy) {
            btnStudy.setVisibility(View.VISIBLE);
        } else {
            btnStudy.setVisibility(View.GONE);
        }

        if (showExam) {
            btnExam.setVisibility(View.VISIBLE);
        } else {
            btnExam.setVisibility(View.GONE);
        }

        if (showErr) {
            btnErr.setVisibility(View.VISIBLE);
        } else {
            btnErr.setVisibility(View.GONE);
        }

        btnStudy.setCallback(new TextColorStateRL.Callback() {
            @Override
            public void onSelected() {
                tvStudy.setTextAppearance(VVPApplication.instance, R.style.tv_fav_card_dialog_selected);
            }

            @Override
            public void onUnselected() {
                tvStudy.setTextAppearance(VVPApplication.instance, R.style.tv_fav_card_dialog);
            }
        });
        btnExam.setCallback(new TextColorStateRL.Callback() {
            @Override
            public void onSelected() {
                tvExam.setTextAppearance(VVPApplication.instance, R.style.tv_fav_card_dialog_selected);
            }

            @Override
            public void onUnselected() {
                tvExam.setTextAppearance(VVPApplication.instance, R.style.tv_fav_card_dialog);
            }
        });
        btnErr.setCallback(new TextColorStateRL.Callback() {
            @Override
            public void onSelected() {
                tvErr.setTextAppearance(VVPApplication.instance, R.style.tv_fav_card_dialog_selected);
                // The err button also restyles its second value label, so both texts switch
                // together.
                tvErrValue2.setTextAppearance(VVPApplication.instance, R.style.tv_fav_card_dialog_value_selected);
            }

            @Override
            public void onUnselected() {
                tvErr.setTextAppearance(VVPApplication.instance, R.style.tv_fav_card_dialog);
                tvErrValue2.setTextAppearance(VVPApplication.instance, R.style.tv_fav_card_dialog_value);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        DialogLayoutUtils.setFullSize(getDialog());
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        super.onDestroyView();
    }

}
