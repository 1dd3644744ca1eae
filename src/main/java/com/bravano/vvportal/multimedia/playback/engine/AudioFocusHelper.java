/*
 * Wraps AudioManager's focus calls for the music stream. requestFocus asks for long-term focus and
 * reports whether it was granted, and abandonFocus gives it back. The same listener object goes to
 * both calls, because the platform matches an abandon to its request by that listener.
 */
package com.bravano.vvportal.multimedia.playback.engine;

import android.content.Context;
import android.media.AudioManager;

/**
 * Asks for and gives up the music stream's audio focus; focus changes go to the listener.
 */
public class AudioFocusHelper {
    private final AudioManager audioManager;
    private final Listener listener;

    public AudioFocusHelper(Context context, Listener listener) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    public boolean requestFocus() {
        return audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonFocus() {
        audioManager.abandonAudioFocus(listener);
    }

    public interface Listener extends AudioManager.OnAudioFocusChangeListener {
    }
}
