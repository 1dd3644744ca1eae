/*
 * Forwards calls to the one Player given by setPlayer and guards most of them, so nothing reaches
 * the engine while there is no Player or no underlying player. In that case guarded commands
 * return false and getters return 0 or false, which lets PlaybackController decide whether to
 * change its state. setDataSource and isReady are not guarded, so setPlayer must be called before
 * either.
 */
package com.bravano.vvportal.multimedia.playback.engine;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

/**
 * 播放引擎代理
 *
 * */
public class PlayerProxy {
    private Player player;

    /**
     * true means the pause was passed on to the player, not that it took effect;
     * PlaybackController sets PAUSED from this result.
     */
    public boolean pause() {
        if (player != null && player.hasPlayer()) {
            player.pause();
            return true;
        }
        return false;
    }

    public boolean start() {
        if (player != null && player.hasPlayer()) {
            player.start();
            return true;
        }
        return false;
    }

    public void prepare() {
        if (player != null && player.hasPlayer()) {
            player.prepareAsync();
        }
    }

    public boolean seekTo(int msec) {
        if (player != null && player.hasPlayer()) {
            player.seekTo(msec);
            return true;
        }
        return false;
    }

    public void release() {
        if (player != null && player.hasPlayer()) {
            player.release();
        }
    }

    public int getCurrentPosition() {
        if (player != null && player.hasPlayer()) {
            return player.getCurrentPosition();
        } else {
            return 0;
        }
    }

    public int getDuration() {
        if (player != null && player.hasPlayer()) {
            return player.getDuration();
        } else {
            return 0;
        }
    }

    public boolean isPlaying() {
        if (player != null && player.hasPlayer()) {
            return player.isPlaying();
        } else {
            return false;
        }
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    /**
     * Not guarded because this is the call that creates the underlying player, so hasPlayer is
     * false before it.
     */
    public void setDataSource(Context context, Uri uri) throws IOException {
        player.setDataSource(context, uri);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (player != null && player.hasPlayer()) {
            player.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Forwards straight to the Player; in MediaPlayerEngine this is the same existence check as
     * hasPlayer.
     */
    public boolean isReady() {
        return player.isReady();
    }

    public void setSurface(Surface surface) {
        if (player != null && player.hasPlayer()) {
            player.setSurface(surface);
        }
    }

    /**
     * Implemented by PlaybackController to track state, video size and buffering from the engine's
     * callbacks.
     */
    public interface PlayerListener {
        void onCompletion();

        void onBufferingUpdate(int percent);

        void onError(int what, int extra);

        void onVideoSizeChanged(int videoWidth, int videoHeight);

        void onPrepared(int videoWidth,int videoHeight,int duration);
    }
}
