package com.bravano.vvportal.player.callback;

import android.graphics.Bitmap;

/**
 * What the audio player screen shows on its cover page.
 */
public interface CoverCallback {
    /**
     * The names shown on the cover page for the current lesson and track and the one after it.
     */
    void showTrackInfo(String lessonName, String trackName, String nextTrackName);

    void setCoverResource(int res);

    void setCoverBitmap(Bitmap bitmap);

    void showCover();

    void hideCover();
}
