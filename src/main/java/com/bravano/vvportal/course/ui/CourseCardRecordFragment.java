/*
 * Shows a dialog with continue and restart buttons for the course card at a given index. The
 * choice goes out on the default EventBus as a ContinueClickEvent, true for continue and false for
 * restart, and then the dialog dismisses itself. The index passed to newInstance is read in
 * onCreate and written into the title by setupViews. onCreateView calls setupViews only after
 * ButterKnife has filled the view fields. Each button recolors its label through a
 * TextColorStateRL callback, and a tap on the root view outside the content closes the dialog
 * without posting any event.
 */
package com.bravano.vvportal.course.ui;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.bravano.vvportal.event.ContinueClickEvent;

import org.greenrobot.eventbus.EventBus;

public class CourseCardRecordFragment extends BaseDialogFragment {
    /**
     * View fields are filled by ButterKnife.bind in onCreateView and set back to null by
     * unbinder.unbind in onDestroyView, so they may only be used between those two calls.
     */
    TextView tvTitle;
    TextColorStateRL btnContinue;
    TextView tvContinue;
    TextColorStateRL btnRestart;
    TextView tvRestart;
    View realBg;

    private int index;
    private Unbinder unbinder;

    /**
     * The index is stored under key "1" and read back in onCreate, so it survives re-creation; it is
     * zero-based and shown as index + 1.
     */
    public static CourseCardRecordFragment newInstance(int index) {
        Bundle args = new Bundle();
        args.putInt("1", index);

        CourseCardRecordFragment fragment = new CourseCardRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Consumes clicks on the content so they don't reach the dismissing root view.
    public void onRealBgClick() {

    }

    public void onRestartClick() {
        // The event goes out before dismiss, and it carries only the boolean, not the index.
        EventBus.getDefault().post(new ContinueClickEvent(false));
        dismiss();
    }

    public void onContinueClick() {
        EventBus.getDefault().post(new ContinueClickEvent(true));
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance: a fragment built without them gets null from
        // getArguments and this line throws.
        index = getArguments().getInt("1");
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_theme_no_full_screen);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogLayoutUtils.setDialogDismissable(this, true);
        View rootView = inflater.inflate(R.layout.dialog_course_card_record, container, false);
        // Binding must come before setupViews, because setupViews dereferences tvTitle and both
        // buttons, which are null until bound.
        unbinder = ButterKnife.bind(this, rootView);
        setupViews();
        rootView.setOnClickListener(v -> dismiss());
        return rootView;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        // With index 0 the title's format argument is 1, and with index 4 it is 5.
        tvTitle.setText(getString(R.string.card_record_dialog_title, index + 1));
        btnContinue.setCallback(new TextColorStateRL.Callback() {
            @Override
            public void onSelected() {
                tvContinue.setTextAppearance(VVPApplication.instance, R.style.tv_fav_card_dialog_selected);
            }

            @Override
            public void onUnselected() {
                tvContinue.setTextAppearance(VVPApplication.instance, R.style.tv_fav_card_dialog);
            }
        });
        btnRestart.setCallback(new TextColorStateRL.Callback() {
            @Override
            public void onSelected() {
                tvRestart.setTextAppearance(VVPApplication.instance, R.style.tv_fav_card_dialog_selected);
            }

            @Override
            public void onUnselected() {
                tvRestart.setTextAppearance(VVPApplication.instance, R.style.tv_fav_card_dialog);
            }
        });
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resized on every onResume, so the full-size layout is applied again each time the dialog is
        // shown again.
        DialogLayoutUtils.setFullSize(getDialog());
    }

    @Override
    public void onDestroyView() {
        // Bindings are cleared before the parent's onDestroyView runs; calling unbind twice throws
        // IllegalStateException.
        unbinder.unbind();
        super.onDestroyView();
    }

}
