/*
 * Plays one audio file per start command through a MediaPlayer. Each start first releases the
 * previous player, so only one sound plays at a time. The static playing flag is true only while a
 * started player is held, and other classes read it through isPlaying. When the sound ends, the
 * player is released and the service stops itself. A failed start is logged and released.
 */
package com.bravano.vvportal.viewer.pdf.mediacontroll.controller;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.bravano.vvportal.logs.ErrorLogger;

/** Plays the sound of a page book's page (KEY_SOUND_PATH), each start the next page's; stopped when the book closes. */
public class PDFMediaService extends Service implements MediaPlayer.OnCompletionListener {
    /**
     * The field is volatile so that readers on any thread see the latest value.
     */
    private static volatile boolean playing;
    private MediaPlayer player;

    public static boolean isPlaying() {
        return playing;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Drops any sound still playing before the new one is set up.
        release();
        try {
            player = new MediaPlayer();
            player.setOnCompletionListener(this);
            player.setDataSource(intent.getStringExtra("KEY_SOUND_PATH"));
            // prepare runs synchronously, so a missing or unreadable path throws here and ends in
            // the catch with playing left false.
            player.prepare();
            player.start();
            playing = true;
        } catch (Exception e) {
            ErrorLogger.log(e);
            release();
        }
        // After being killed, the service is not restarted by the system.
        return START_NOT_STICKY;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        release();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    private void release() {
        playing = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
