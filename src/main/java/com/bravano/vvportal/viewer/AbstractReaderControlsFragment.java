/*
 * Shared base for a reader's on-screen controls: header and footer bars that slide in and out, a
 * switch-tool button and an audio download banner. onAttachContext builds a Handler that receives
 * delayed messages. These messages hide the banner, the switch-tool button or the bars once a
 * timeout passes. Each show call first removes its own pending message, so only the latest timer
 * counts. Bar visibility lives in viewerParams.controlsVisible, which the handler, the toggles and
 * the auto-hide all read. bindViews must run before setupClickListeners and before any show or
 * hide call, because the view fields are null until it does.
 */
package com.bravano.vvportal.viewer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.publish.azRD933.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.ReaderActivity;
import com.bravano.vvportal.cache.ClickThrottle;
import com.bravano.vvportal.pdf.BookActivity;
import com.bravano.vvportal.reader.BaseViewerState;
import com.bravano.vvportal.support.AppTypeChecks;

public abstract class AbstractReaderControlsFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    protected ReaderActivity activity;
    protected BaseViewerState viewerParams;
    /**
     * Written to the saved state and read back by restoreVolleyTag under the same key.
     */
    public String volleyTag;

    /**
     * onQuit and onBookmark are called from onButtonClick only when a listener has been set.
     */
    public interface ControlsListener {
        void onQuit();

        void onBookmark();

        void onMediaControlButtonClicked(View v);
    }

    protected ControlsListener listener;

    /**
     * Created on attach and set to null on detach, so the methods that post or remove messages
     * work only while the fragment is attached.
     */
    protected Handler handler;
    /**
     * Each pending hide has its own message code, so removeMessages can cancel one timer without
     * touching the others.
     */
    private static final int HANDLER_MSG_HIDE_AUDIO_INFO = 1;
    private static final int HANDLER_MSG_HIDE_SWITCH_TOOL = 2;
    private static final int HANDLER_MSG_HIDE_CONTROLS = 3;

    protected RelativeLayout headerBar;
    protected RelativeLayout footerBar;
    protected RelativeLayout audioDownloadBar;

    protected ImageButton switchToolButton;
    protected ImageButton quitButton;
    protected ImageButton footerMenuButton;
    protected ImageButton bookmarkButton;
    protected ImageButton shareButton;
    protected ImageButton loginButton;
    protected ImageButton buyButton;
    protected ImageButton searchButton;

    protected TextView pageNumberText;
    protected TextView bookNameText;

    /**
     * Returning false lets the Handler's own handleMessage run as well, and that method does
     * nothing in a plain Handler.
     */
    class ControlsMessageHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MSG_HIDE_AUDIO_INFO:
                    hideAudioInfo();
                    break;
                case HANDLER_MSG_HIDE_SWITCH_TOOL:
                    hideSwitchTool();
                    break;
                case HANDLER_MSG_HIDE_CONTROLS:
                    // A tap may already have hidden the bars before the timer fires, and this
                    // check skips a second hide animation.
                    if (viewerParams.controlsVisible) hideControls();
                    break;
            }
            return false;
        }
    }

    public void showBuyButton() {
        loginButton.setVisibility(View.GONE);
        buyButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Pending hide messages are dropped so they can't fire against views that are already
        // destroyed.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        activity = null;
        handler = null;
        super.onDetach();
    }

    @Override
    protected void onAttachContext(Context context) {
        // The context argument is ignored and the host activity is cast, so a host that is not a
        // ReaderActivity throws ClassCastException.
        activity = (ReaderActivity) getActivity();
        handler = new Handler(new ControlsMessageHandler());

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("KEY_FRAG_VOLLEY_TAG", volleyTag);
    }

    /**
     * 设置对顶部和底部条控件状态
     */
    public void toggleControls() {
        // Hiding by hand also clears keepControls, so the next showControls schedules an auto-hide
        // again unless audio is playing.
        if (!viewerParams.controlsVisible) {
            showControls();
        } else {
            hideControls();
            viewerParams.keepControls = false;
        }
    }

    protected void hideSwitchTool() {
        // The button is hidden only while the bars are hidden; when the bars are shown, the
        // timer's message leaves it visible.
        if (!viewerParams.controlsVisible) switchToolButton.setVisibility(View.INVISIBLE);
    }

    private void hideAudioInfo() {
        // Slides the banner up by its own height over 500 ms, and it ends GONE.
        if (audioDownloadBar.getVisibility() == View.VISIBLE)
            animateTranslationY(audioDownloadBar, 0, -audioDownloadBar.getHeight(), 500, true);
    }

    private void showAudioInfo() {
        // The pending hide is removed first, so a banner shown twice two seconds apart disappears
        // three seconds after the second call, not the first.
        handler.removeMessages(HANDLER_MSG_HIDE_AUDIO_INFO);

        audioDownloadBar.setVisibility(View.VISIBLE);
        animateTranslationY(audioDownloadBar, -audioDownloadBar.getHeight(), 0, 500, false);

        handler.sendEmptyMessageDelayed(HANDLER_MSG_HIDE_AUDIO_INFO, 3 * 1000);
    }

    protected void hideControls() {
        // The header moves up and the footer moves down by their own heights over 200 ms, and both
        // end GONE.
        animateTranslationY(headerBar, 0, -headerBar.getHeight(), 200, true);
        animateTranslationY(footerBar, 0, footerBar.getHeight(), 200, true);
        resetOrientation();

        // This keeps the switch button visible for five more seconds. Then hideSwitchTool hides
        // it, because controlsVisible is false by that time.
        resetSwitchToolTimer();
        viewerParams.controlsVisible = false;
        switchToolButton.setSelected(false);
    }

    protected void showControls() {
        // hideControls leaves the bars GONE, so they must be made VISIBLE before sliding back from
        // an offset of one full height.
        headerBar.setVisibility(View.VISIBLE);
        footerBar.setVisibility(View.VISIBLE);
        animateTranslationY(headerBar, -headerBar.getHeight(), 0, 200, false);
        animateTranslationY(footerBar, footerBar.getHeight(), 0, 200, false);
        viewerParams.controlsVisible = true;
        switchToolButton.setSelected(true);
        scheduleAutoHide();
    }

    private void resetOrientation() {
        ClickThrottle.resetOrientation(activity);
    }

    /**
     * Applies the stored flag with no animation. Hidden bars become INVISIBLE here rather than
     * GONE, so they keep their layout space.
     */
    protected void updateControlsVisibility() {
        if (viewerParams.controlsVisible) {
            resetOrientation();

            headerBar.setVisibility(View.VISIBLE);
            footerBar.setVisibility(View.VISIBLE);
            switchToolButton.setSelected(true);
            scheduleAutoHide();
        } else {
            headerBar.setVisibility(View.INVISIBLE);
            footerBar.setVisibility(View.INVISIBLE);
            switchToolButton.setSelected(false);
        }
    }

    public void resetSwitchToolTimer() {
        // Restarts the five-second countdown, so repeated calls push the switch button's hide back
        // each time.
        handler.removeMessages(HANDLER_MSG_HIDE_SWITCH_TOOL);
        switchToolButton.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(HANDLER_MSG_HIDE_SWITCH_TOOL, 5 * 1000);
    }

    /**
     * Read by scheduleAutoHide: while it returns true, the bars are not hidden by the timer.
     */
    protected abstract boolean isAudioPlaying();

    public void cancelAutoHide() {
        handler.removeMessages(HANDLER_MSG_HIDE_CONTROLS);
    }

    public void scheduleAutoHide() {
        // Any earlier timer is removed first, so each call moves the hide to 5.5 s from now. With
        // keepControls set or audio playing nothing is scheduled, and the bars stay until they are
        // toggled.
        handler.removeMessages(HANDLER_MSG_HIDE_CONTROLS);
        if (!viewerParams.keepControls && !isAudioPlaying()) {
            handler.sendEmptyMessageDelayed(HANDLER_MSG_HIDE_CONTROLS, 5500);
        }
    }

    protected void animateTranslationY(final View view, float start, float end, long duration, final boolean isDestroyOnEnd) {
        // Animates translationY by property name, with start and end as pixel offsets from the
        // layout position. The final translation stays in place after GONE, so callers that show a
        // view again pass an explicit start value.
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", start, end);
        anim.setDuration(duration);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isDestroyOnEnd) {
                    view.setVisibility(View.GONE);
                }
            }
        });

        anim.start();
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void setupClickListeners() {
        // The bars use this fragment as their touch listener, and onTouch consumes every event, so
        // touches on the bars don't reach the views beneath them.
        footerBar.setOnTouchListener(this);
        headerBar.setOnTouchListener(this);
        quitButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        switchToolButton.setOnClickListener(this);
        footerMenuButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);

        // Sharing is offered only in a BookActivity with no previewBook, for a shareable book, and
        // when none of the three app-type checks is true. Every other case hides the share button.
        if (activity instanceof BookActivity && BookActivity.previewBook == null && viewerParams.book.isShareable()) {
            if (!AppTypeChecks.isTypeOne() && !AppTypeChecks.isTypeTwo() && !AppTypeChecks.isTypeFour()) {
                if (shareButton.getVisibility() != View.VISIBLE) shareButton.setVisibility(View.VISIBLE);
                shareButton.setOnClickListener(this);
            } else {
                shareButton.setVisibility(View.GONE);
            }
        } else shareButton.setVisibility(View.GONE);

        // With purchases enabled, a payStatus of 2 keeps the login button and 3 keeps the buy
        // button. Any other value, or purchases being off, hides both.
        if (viewerParams.purchaseEnabled && viewerParams.book.payStatus == 2) {
            loginButton.setOnClickListener(this);
        } else {
            loginButton.setVisibility(View.GONE);
        }

        if (viewerParams.purchaseEnabled && viewerParams.book.payStatus == 3) {
            buyButton.setOnClickListener(this);
        } else {
            buyButton.setVisibility(View.GONE);
        }
    }

    protected void bindViews(View root) {
        switchToolButton = root.findViewById(R.id.btn_switch_tool);
        searchButton = root.findViewById(R.id.btn_search);
        quitButton = root.findViewById(R.id.btn_quit);
        loginButton = root.findViewById(R.id.btn_login);
        buyButton = root.findViewById(R.id.btn_buy);

        headerBar = root.findViewById(R.id.rl_header_bar);
        footerBar = root.findViewById(R.id.rl_footer_bar);
        footerMenuButton = root.findViewById(R.id.btn_footer_menu);
        bookmarkButton = root.findViewById(R.id.btn_book_mark);
        shareButton = root.findViewById(R.id.btn_share);
        audioDownloadBar = root.findViewById(R.id.rl_audio_download_info);

        pageNumberText = root.findViewById(R.id.pageNumber);
        bookNameText = root.findViewById(R.id.bookName);
    }

    protected void restoreVolleyTag(Bundle savedInstanceState) {
        // A new fragment gets the prefix followed by the current milliseconds. A recreated one
        // reuses the saved value, which is null if nothing was stored under the key.
        volleyTag = savedInstanceState == null ? ("tag_viewer_act" + System.currentTimeMillis()) : savedInstanceState.getString("KEY_FRAG_VOLLEY_TAG");
    }

    /**
     * Does nothing in this class; the shared buttons are dispatched by onButtonClick.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Handles the shared header and footer buttons; returns false for views it does not know.
     */
    protected boolean onButtonClick(View view) {
        // Footer menu and search break out of the switch and cancel the auto-hide timer before
        // returning true, so the bars stay up after them. Every other known button returns true at
        // once, and unknown ids return false.
        switch (view.getId()) {
            case R.id.btn_book_mark:
                if (listener != null) listener.onBookmark();
                return true;
            case R.id.btn_buy:
                // Uses the attached activity, which onDetach sets to null, so this needs the
                // fragment to be attached.
                activity.buyBook(viewerParams);
                return true;
            case R.id.btn_footer_menu:
                onFooterMenu();
                break;
            case R.id.btn_login:
                activity.openLogin();
                return true;
            case R.id.btn_quit:
                if (listener != null) listener.onQuit();
                return true;
            case R.id.btn_search:
                onSearch();
                break;
            case R.id.btn_share:
                onShare();
                return true;
            case R.id.btn_switch_tool:
                toggleControls();
                return true;
            default:
                return false;
        }
        cancelAutoHide();
        return true;
    }

    protected abstract void onShare();

    protected abstract void onSearch();

    protected abstract void onFooterMenu();

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch delivered to the header and footer bars.
        return true;
    }

    public int[] getSearchButtonLocation() {
        int[] searchBtnLO = new int[2];
        searchButton.getLocationOnScreen(searchBtnLO);
        // Returns five values: the search button's x and y on screen, its width and height, and
        // then the footer bar's height. All of them are 0 before layout.
        return new int[] {searchBtnLO[0], searchBtnLO[1], searchButton.getWidth(), searchButton.getHeight(), footerBar.getHeight()};
    }

    public void setAudioInfoVisible(boolean isAudioPlaying) {
        if (isAudioPlaying) showAudioInfo();
        else hideAudioInfo();
    }
}
