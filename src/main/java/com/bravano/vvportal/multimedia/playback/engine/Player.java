/*
 * Abstracts the engine that PlayerProxy drives, implemented over Android's MediaPlayer by
 * MediaPlayerEngine. There, setDataSource creates the underlying player, prepareAsync must finish
 * before start, and release discards it.
 */
package com.bravano.vvportal.multimedia.playback.engine;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

/**
 * 统一的播放器接口
 *
 * */
public interface Player {
    void release();

    void prepareAsync();

    int getDuration();

    int getCurrentPosition();

    void setDataSource(Context context, Uri uri) throws IOException;

    void setSurface(Surface surface);

    boolean isPlaying();

    void setVolume(float leftVolume, float rightVolume);

    void seekTo(int msec);

    boolean hasPlayer();

    void pause();

    boolean isReady();

    void start();
}
