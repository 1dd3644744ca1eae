/*
 * Implements Player on top of Android's MediaPlayer and turns its callbacks into calls on the
 * PlayerListener given at construction. Each setDataSource builds a fresh MediaPlayer, sets the
 * music stream, a partial wake lock and all six listeners, then hands it the URI. prepareAsync
 * must finish before start, and release resets, releases and drops it. Prepared, size-change,
 * completion, buffering and error callbacks are forwarded, while info callbacks are ignored, and
 * hasPlayer and isReady both report only whether a MediaPlayer currently exists.
 */
package com.bravano.vvportal.multimedia.playback.engine;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.view.Surface;

import java.io.IOException;

/**
 * 封装系统MediaPlayer接口
 *
 * */
public class MediaPlayerEngine implements Player {
    /**
     * Null until setDataSource and again after release; getDuration, getCurrentPosition,
     * setSurface and release check for null, while the other calls need setDataSource first.
     */
    private MediaPlayer mediaPlayer;
    private final PlayerProxy.PlayerListener listener;

    public MediaPlayerEngine(PlayerProxy.PlayerListener listener) {
        this.listener = listener;
    }

    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Width and height are read once preparation finishes; MediaPlayer reports both as 0
            // when the source has no video track.
            listener.onPrepared(mp.getVideoWidth(), mp.getVideoHeight(), mp.getDuration());
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Width and height are read back from the player rather than taken from the callback
            // arguments.
            listener.onVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight());
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            listener.onCompletion();
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Returning false tells MediaPlayer the info event was not handled, and nothing
            // reaches the listener.
            return false;
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            listener.onError(what, extra);
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener and the listener's error state stands.
            return true;
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            listener.onBufferingUpdate(percent);
        }
    };

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void seekTo(int msec) {
        mediaPlayer.seekTo(msec);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        // A new MediaPlayer is made on every call and an earlier one is not released here, so
        // callers release first, as PlaybackController.openUri does through reset.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // With a partial wake lock, MediaPlayer keeps the CPU awake while it plays, even with the
        // screen off.
        mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        mediaPlayer.setOnInfoListener(infoListener);
        // An IOException here propagates to the caller, but the new player is already assigned, so
        // hasPlayer then reports true.
        mediaPlayer.setDataSource(context, uri);
    }

    @Override
    public void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public boolean hasPlayer() {
        return mediaPlayer != null;
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            // reset returns the player to idle before release frees it, and clearing the field
            // makes hasPlayer and isReady report false afterwards.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    @Override
    public boolean isReady() {
        return mediaPlayer != null;
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public int getDuration() {
        // Returns 0 when no player exists instead of touching a null reference.
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }
}
