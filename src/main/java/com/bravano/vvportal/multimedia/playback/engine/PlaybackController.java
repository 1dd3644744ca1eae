/*
 * Drives one Player through PlayerProxy and keeps its own state code, which gates what callers may
 * do. open releases any earlier player, asks for audio focus and sets the data source. prepare
 * must then be called to start async preparation. The engine's callbacks arrive through
 * playerListener, which updates the state, size and buffer fields and forwards them to
 * PlaybackCallback. pause and resume act only after onPrepared, and completion, error and reset
 * all give audio focus back. The MediaPlayerEngine is created in the constructor and reused for
 * every file opened.
 */
package com.bravano.vvportal.multimedia.playback.engine;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.bravano.vvportal.logs.ErrorLogger;

/**
 * 回放视频播放方法
 *
 * 封装播放过程中的方法
 *
 * */
public class PlaybackController {

    private static final int PLAYER_STATE_ERROR = -1;       //播放器错误state
    private static final int PLAYER_STATE_IDLE = 0;         //播放器空闲状态 实-prepare后、-stop后、-release后
    private static final int PLAYER_STATE_PREPARING = 1;    //播放器准备中
    private static final int PLAYER_STATE_PREPARED = 2;     //播放器已准备  实-preparing后
    private static final int PLAYER_STATE_PLAYING = 3;      //播放器播放中  实-start后次播放后  -resume后
    private static final int PLAYER_STATE_PAUSED = 4;       //播放器暂停    实-pause后
    private static final int PLAYER_STATE_PLAYBACK_COMPLETE = 5;    //播放结束  实-completion后次播放后

    /**
     * Starts IDLE and becomes PREPARED only through the engine's onPrepared callback, which is
     * what unlocks pause, resume and the position getters.
     */
    private int state = PLAYER_STATE_IDLE;          //播放器状态
    private int videoWidth;     //视频宽
    private int videoHeight;    //视频高
    /**
     * Last percent from onBufferingUpdate; getBufferPercent returns 0 instead while no player
     * exists.
     */
    private int bufferPercent;  //缓冲百分比

    private final Context context;
    private final PlaybackCallback callback;
    private final AudioFocusHelper audioFocus;
    private final PlayerProxy playerProxy;

    public PlaybackController(Context context, PlaybackCallback callback, AudioFocusHelper.Listener focusListener) {
        this.context = context;
        this.callback = callback;
        this.audioFocus = new AudioFocusHelper(context, focusListener);
        this.playerProxy = new PlayerProxy();
        // playerListener is already assigned here, because field initializers run before the
        // constructor body.
        this.playerProxy.setPlayer(new MediaPlayerEngine(playerListener));
    }

    private final PlayerProxy.PlayerListener playerListener = new PlayerProxy.PlayerListener() {
        @Override
        public void onPrepared(int videoWidth,int videoHeight,int duration) {
            // State is set to PREPARED before the callback, so the callback can already call
            // resume or read the duration.
            state = PLAYER_STATE_PREPARED;
            PlaybackController.this.videoWidth = videoWidth;
            PlaybackController.this.videoHeight = videoHeight;
            callback.onPrepared(duration);
        }

        @Override
        public void onVideoSizeChanged(int videoWidth,int videoHeight) {
            PlaybackController.this.videoWidth = videoWidth;
            PlaybackController.this.videoHeight = videoHeight;
            callback.onVideoSizeChanged();
        }

        @Override
        public void onCompletion() {
            // COMPLETE still passes canPlay, so resume restarts playback from it, while canPause
            // and isPlaying report false.
            state = PLAYER_STATE_PLAYBACK_COMPLETE;
            callback.onCompletion();
            audioFocus.abandonFocus();
        }

        @Override
        public void onBufferingUpdate(int percent) {
            bufferPercent = percent;
            callback.onBufferUpdate();
        }

        @Override
        public void onError(int what, int extra) {
            // The engine's onError returns true, so no onCompletion follows: ERROR stands, and
            // focus is abandoned here.
            state = PLAYER_STATE_ERROR;
            callback.onError(what, extra);
            audioFocus.abandonFocus();
        }
    };

    /**
     * 暂停播放
     * */
    public void pause() {
        // The pause reaches the player only when canPlay holds, as state then becomes PAUSED.
        if (canPlay() && playerProxy.pause())
            state = PLAYER_STATE_PAUSED;
    }

    /**
     * 恢复播放
     * */
    public void resume() {
        // Same order: start reaches the player only when canPlay holds, never while it is idle,
        // preparing or in error.
        if(canPlay() && playerProxy.start())
            state = PLAYER_STATE_PLAYING;
    }

    /**
     * 停止播放并释放播放器
     * */
    public void reset() {
        // Drops the engine's MediaPlayer; with state IDLE, canPlay stays false until a new
        // onPrepared.
        playerProxy.release();
        state = PLAYER_STATE_IDLE;

        audioFocus.abandonFocus();
    }

    /**
     * 重新准备播放器
     * */
    public void prepare() {
        // prepareAsync runs only if a player exists, and state is left IDLE until onPrepared moves
        // it to PREPARED, so pause, resume and the getters are refused meanwhile.
        playerProxy.prepare();
        state = PLAYER_STATE_IDLE;
    }

    /**
     * 打开视频
     * */
    public void open(Uri uri) {
        openUri(uri);
    }

    /**
     * 判断视频是否已加载
     * */
    public boolean isReady() {
        // True as soon as a MediaPlayer exists, even before it is prepared.
        return playerProxy.isReady();
    }

    /**
     * 判断视频是否在播放状态
     * */
    public boolean isPlaying() {
        // Only the PREPARED and PLAYING states reach the player query; every other state gives
        // false.
        return canPause() && playerProxy.isPlaying();
    }

    private boolean canPlay() {
        // Example: after open and prepare but before onPrepared, state is IDLE and this is false;
        // once onPrepared sets PREPARED it is true, provided the player still exists.
        return playerProxy.isReady() && state != PLAYER_STATE_ERROR && state != PLAYER_STATE_IDLE && state != PLAYER_STATE_PREPARING;
    }

    //播放器处于可暂停的状态
    private boolean canPause() {
        // Narrower than canPlay, because it also excludes PAUSED and COMPLETE.
        return playerProxy.isReady() && state != PLAYER_STATE_ERROR && state != PLAYER_STATE_IDLE && state != PLAYER_STATE_PREPARING && state != PLAYER_STATE_PAUSED && state != PLAYER_STATE_PLAYBACK_COMPLETE;
    }

    /**
     * 跳转至指定位置
     * */
    public void seekTo(int msec) {
        if (playerProxy.seekTo(msec)) {
            if (canPlay()) {
            }
        }
    }

    public int getCurrentPosition() {
        // Returns 0 before onPrepared and after reset or an error, so an unprepared player is
        // never queried.
        if (canPlay()) {
            return playerProxy.getCurrentPosition();
        } else {
            return 0;
        }
    }

    public int getDuration() {
        if (canPlay()) {
            return playerProxy.getDuration();
        } else {
            return 0;
        }
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public boolean requestAudioFocus() {
        return audioFocus.requestFocus();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        playerProxy.setVolume(leftVolume, rightVolume);
    }

    public void setSurface(Surface surface) {
        playerProxy.setSurface(surface);
    }

    public int getBufferPercent() {
        return playerProxy.isReady() ? bufferPercent : 0;
    }

    private void openUri(Uri uri) {
        try {
            // Releases any previous player and sets state to IDLE; preparing is left to prepare().
            reset();
            // The focus result is not checked here, so loading goes ahead even without focus;
            // onCompletion, onError or reset abandon it again.
            audioFocus.requestFocus();

            // On failure the catch reports MEDIA_ERROR_UNKNOWN with extra 0 and sets ERROR, which
            // blocks pause and resume until the next open resets the state to IDLE.
            playerProxy.setDataSource(context, uri);
        } catch (Exception e) {
            ErrorLogger.log(e);

            callback.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            state = PLAYER_STATE_ERROR;
        }
    }

    public boolean isPaused() {
        return state == PLAYER_STATE_PAUSED;
    }

    /**
     * onError is called for engine errors and also when opening a source fails, in which case it
     * gets MEDIA_ERROR_UNKNOWN with extra 0.
     */
    public interface PlaybackCallback {
        void onPrepared(int duration);

        void onVideoSizeChanged();

        void onCompletion();

        void onBufferUpdate();

        void onError(int what, int extra);
    }
}
