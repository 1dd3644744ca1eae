/*
 * Keeps one course's playback in static fields shared by every caller: the open book and course,
 * its PlaybackState with the trial limit, the current lesson index, and one lazily created
 * PlaybackController. open sets the course and starts the service. play checks the limit, then
 * opens and prepares the lesson's stream; the controller callback starts playback once prepared
 * and advances by the repeat mode on completion. Each change goes to the single Listener through
 * notifyChanged. The Service instance itself only subscribes to the event bus while it runs and
 * stops the open book when it is destroyed.
 */
package com.bravano.vvportal.multimedia.playback;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.event.MultimediaCurrentEvent;
import com.bravano.vvportal.multimedia.event.MultimediaIdleEvent;
import com.bravano.vvportal.multimedia.playback.engine.AudioFocusHelper;
import com.bravano.vvportal.multimedia.playback.engine.PlaybackController;
import com.bravano.vvportal.prefs.MultimediaPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays a course's lessons in playlist order. Playback is kept here, so it outlives the player
 * screen; the service runs while a course is open. A lesson past the trial limit of an unpaid
 * course is refused.
 */
public class MultimediaService extends Service {
    /**
     * Repeat modes as stored in MultimediaPreferences; any other value, such as 0, plays through
     * the course once and stops.
     */
    public static final int REPEAT_ALL = 1;
    public static final int REPEAT_ONE = 2;

    private static PlaybackController controller;
    private static Book currentBook;
    private static CourseInfo currentCourse;
    private static PlaybackState state;
    /**
     * -1 while no lesson is current; otherwise an index into currentCourse.lessons.
     */
    private static int currentIndex = -1;
    /**
     * At most one receiver; setListener replaces the previous one.
     */
    private static Listener listener;

    public interface Listener {
        void onPlaybackChanged();
    }

    private static final PlaybackController.PlaybackCallback callback = new PlaybackController.PlaybackCallback() {
        @Override
        public void onPrepared(int duration) {
            // Playback starts as soon as the stream is prepared, so play only has to open and
            // prepare it.
            controller.resume();
            notifyChanged();
        }

        @Override
        public void onVideoSizeChanged() {
        }

        @Override
        public void onCompletion() {
            int mode = MultimediaPreferences.getAudioRepeatMode();
            // The cases run in this order. REPEAT_ONE replays the same lesson. Otherwise a next
            // lesson is always taken if there is one. Only at the end does REPEAT_ALL wrap to
            // lesson 0, and with no repeat the screen is told playback stopped. Example with 3
            // lessons at index 2: mode 1 plays lesson 0, and mode 0 only notifies.
            if (mode == REPEAT_ONE) {
                play(currentIndex);
            } else if (currentIndex + 1 < currentCourse.lessons.size()) {
                // The next lesson past the trial is refused: the screen shows playback stopped.
                if (!play(currentIndex + 1)) {
                    notifyChanged();
                }
            } else if (mode == REPEAT_ALL) {
                play(0);
            } else {
                notifyChanged();
            }
        }

        @Override
        public void onBufferUpdate() {
        }

        @Override
        public void onError(int what, int extra) {
            // An error only refreshes the screen; the current index is kept.
            notifyChanged();
        }
    };

    private static final AudioFocusHelper.Listener focusListener = focusChange -> {
        // Both permanent and transient loss pause playback. Nothing resumes when focus returns,
        // and losses that allow ducking are ignored.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            pausePlayback();
        }
    };

    /** Opens a course: its pay state sets the trial limit and moves the current item into it. */
    public static void open(Book book, CourseInfo course) {
        // Reopening the same book keeps the controller and the index, so a running lesson keeps
        // playing; a different book is stopped first.
        if (currentBook != null && currentBook.id != book.id) {
            stopMedia(currentBook.id);
        }
        currentBook = book;
        currentCourse = course;
        // A fresh state is made on every open and filled from the book's pay state by
        // updateSelection.
        state = new PlaybackState();
        PlaybackState.updateSelection(book, course, state);
        // Starting an already running service only calls onStartCommand again; the first start
        // triggers onCreate, which registers for the bus events.
        VVPApplication.instance.startService(new Intent(VVPApplication.instance, MultimediaService.class));
    }

    /** Plays the lesson at this playlist position; false when it is past the trial limit. */
    public static boolean play(int index) {
        // Precondition: open was called and index lies within lessons.
        MediaItem media = currentCourse.lessons.get(index).mediaItem;
        // The limit is checked before anything changes, so a refused lesson leaves the current one
        // and the index as they were.
        if (!state.isWithinLimit(media.sortKey)) {
            return false;
        }
        if (controller == null) {
            // Created on the first play, and again after stopMedia has dropped it.
            controller = new PlaybackController(VVPApplication.instance, callback, focusListener);
        }
        currentIndex = index;
        currentCourse.currentKey = media.sortKey;
        // position is the play-order index, which the player screen uses to restart when nothing
        // is current.
        currentCourse.currentIndex = media.position;
        try {
            controller.open(Uri.parse(MediaItem.buildM3u8Url(currentBook.id, currentCourse.courseId, String.valueOf(media.sequence), media.channelId)));
            // Preparation completes in onPrepared, which starts playback.
            controller.prepare();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        notifyChanged();
        return true;
    }

    public static void pausePlayback() {
        // Each guard makes the call a no-op, with no notification, unless the player is in the
        // matching state.
        if (controller != null && controller.isPlaying()) {
            controller.pause();
            notifyChanged();
        }
    }

    public static void resumePlayback() {
        if (controller != null && controller.isPaused()) {
            controller.resume();
            notifyChanged();
        }
    }

    public static boolean isPlaying() {
        return controller != null && controller.isPlaying();
    }

    public static int getCurrentIndex() {
        return currentIndex;
    }

    public static PlaybackState getState() {
        return state;
    }

    public static Book getCurrentBook() {
        return currentBook;
    }

    public static void setListener(Listener playbackListener) {
        listener = playbackListener;
    }

    /** Stops and forgets the course if it is this book's. */
    public static void stopMedia(int bookId) {
        // A stop for any other book is ignored, so callers can pass an id without checking what is
        // open.
        if (currentBook == null || currentBook.id != bookId) {
            return;
        }
        if (controller != null) {
            // Released and dropped, so the next play builds a new controller.
            controller.reset();
            controller = null;
        }
        currentBook = null;
        currentCourse = null;
        state = null;
        currentIndex = -1;
        // Stops the service; its onDestroy then finds currentBook null and does not stop a second
        // time.
        VVPApplication.instance.stopService(new Intent(VVPApplication.instance, MultimediaService.class));
        notifyChanged();
    }

    /** A purchase of the open course lifts its trial limit. */
    public static void onItemPaid(int itemId, int itemType) {
        if (currentBook == null || currentBook.id != itemId) {
            return;
        }
        currentBook.isPaid = true;
        // Recomputed with isPaid set, so later play calls are checked against the paid state.
        PlaybackState.updateSelection(currentBook, currentCourse, state);
        notifyChanged();
    }

    private static void notifyChanged() {
        // With no screen registered, the change is simply not reported.
        if (listener != null) {
            listener.onPlaybackChanged();
        }
    }

    /** Another book was opened: playback pauses. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultimediaIdle(MultimediaIdleEvent event) {
        pausePlayback();
    }

    /** This course's book was opened again: the screen shows where playback is. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultimediaCurrent(MultimediaCurrentEvent event) {
        notifyChanged();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered only while the service lives, so bus events are received only while a course
        // is open.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not restart the service if it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clears playback when the service is destroyed while a book is still open.
        if (currentBook != null) {
            stopMedia(currentBook.id);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started; binding returns null.
        return null;
    }
}
