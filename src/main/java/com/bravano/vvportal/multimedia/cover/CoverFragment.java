/*
 * Shows the current track name, a next-track label and a cover image, and fades the cover in or
 * out on request. While attached it registers itself as the hosting MultimediaActivity's cover
 * callback, so the activity drives the track text, the cover image and the fades, and onDetach
 * unregisters it. The coverShown flag is the only state saved: it survives recreation through the
 * saved-instance Bundle, and onCreateView replays it by running the matching fade before asking
 * the activity to refresh.
 */
package com.bravano.vvportal.multimedia.cover;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.publish.azRD933.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.cache.ViewTextUtils;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.player.callback.CoverCallback;

public class CoverFragment extends BaseFragment implements CoverCallback {

    private TextView trackNameView;
    private TextView nextTrackView;
    private ImageView coverView;
    /**
     * True while the cover is faded in; set by restoreState, showCover and hideCover, and written
     * out in onSaveInstanceState.
     */
    private boolean coverShown;
    private MultimediaActivity multimediaActivity;
    /**
     * Both animators are built in setupCover, so showCover and hideCover must not run before
     * onCreateView.
     */
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    private void bindViews(View view) {
        trackNameView = view.findViewById(R.id.tv_multimedia_track_name);
        nextTrackView = view.findViewById(R.id.tv_multimedia_next_track);
        coverView = view.findViewById(R.id.iv_multimedia_cover);
    }

    public static CoverFragment newInstance() {
        Bundle args = new Bundle();
        CoverFragment fragment = new CoverFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupCover() {
        // Each fade takes 300 ms between alpha 0 and 1; running the one that matches coverShown
        // puts a freshly inflated view into its saved visible or hidden state.
        showAnimator = ObjectAnimator.ofFloat(coverView, "alpha", 0, 1).setDuration(300);
        hideAnimator = ObjectAnimator.ofFloat(coverView, "alpha", 1, 0).setDuration(300);

        if (coverShown) {
            showAnimator.start();
        } else {
            hideAnimator.start();
        }

        // Called last, so any calls the activity makes back through this callback find coverView
        // and the text views already bound.
        multimediaActivity.refreshCoverState();
        multimediaActivity.refreshPlayerViews();
    }

    /**
     * Without saved state the cover starts hidden; the key must match the one written in onSaveInstanceState.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            coverShown = savedInstanceState.getBoolean("com.bravano.vvportal.viewer.fragment:key.cover.is.show", false);
        } else {
            coverShown = false;
        }
    }

    @Override
    public void onDetach() {
        // Unregistering before the reference is dropped stops the activity from calling into a
        // detached fragment.
        if (multimediaActivity != null) {
            multimediaActivity.setCoverCallback(null);
        }
        multimediaActivity = null;
        super.onDetach();
    }

    /**
     * Order matters: state is restored and views bound before setupCover reads coverShown and
     * animates coverView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_multimedia_main, container, false);
        restoreState(savedInstanceState);
        bindViews(view);
        setupCover();
        return view;
    }

    @Override
    public void showTrackInfo(final String lessonName, final String trackName, final String nextTrackName) {
        // TextUtils.isEmpty treats null as empty, so a missing next track shows the fixed
        // sts_17004 text; otherwise the name fills the sts_17010 format string.
        if (TextUtils.isEmpty(nextTrackName)) {
            ViewTextUtils.setText(nextTrackView, getString(R.string.sts_17004));
        } else {
            final String nextTrack = String.format(getString(R.string.sts_17010), nextTrackName);
            ViewTextUtils.setText(nextTrackView, nextTrack);
        }

        ViewTextUtils.setText(trackNameView, trackName);
    }

    @Override
    public void setCoverResource(final int res) {
        // coverView is null until onCreateView binds it, so an image sent earlier is dropped, not
        // applied later.
        if (coverView != null)
            coverView.setImageResource(res);
    }

    @Override
    protected void onAttachContext(Context context) {
        // The host activity must be a MultimediaActivity; any other host fails this cast with
        // ClassCastException.
        multimediaActivity = (MultimediaActivity) getActivity();
        multimediaActivity.setCoverCallback(this);
    }

    @Override
    public void setCoverBitmap(final Bitmap bitmap) {
        if (coverView != null)
            coverView.setImageBitmap(bitmap);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("com.bravano.vvportal.viewer.fragment:key.cover.is.show", coverShown);
    }

    /**
     * Guarded so a repeated call does not restart the fade; the flag is then saved in onSaveInstanceState.
     */
    @Override
    public void showCover() {
        if (!coverShown) {
            showAnimator.start();
            coverShown = true;
        }
    }

    @Override
    public void hideCover() {
        // Mirrors showCover: fades out only when the cover is currently shown.
        if (coverShown) {
            hideAnimator.start();
            coverShown = false;
        }
    }
}
