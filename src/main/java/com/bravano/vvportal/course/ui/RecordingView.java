/*
 * Keeps the record and play state of one card side's voice bar and turns button taps into requests
 * to a RecordingListener, which does the actual recording and playback. A tap never changes the
 * state itself. The listener reports back through onRecordStart, onRecordReset, onPlaybackStart
 * and onPlaybackStop, and those calls, like init and the duration setters, redraw the three
 * buttons through updateViews.
 */
package com.bravano.vvportal.course.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravano.vvportal.cache.CacheFiles;
import com.bravano.vvportal.course.data.model.AudioItem;
import com.publish.azRD933.R;

import java.io.File;

/**
 * The voice bar under a card side: record one's own reading, play it back, play the reference
 * recording. It keeps the state and asks its listener to do the recording and playing.
 */
public class RecordingView extends LinearLayout {
    /**
     * onRecordReset picks Recorded or Idle from whether the file exists. Playing covers both
     * sources, which playingRemote tells apart.
     */
    public enum RecordingState {
        Idle, Recording, Recorded, Playing
    }

    public interface RecordingListener {
        void onRecordRequested(RecordingView view, boolean requestPermission);

        void onRecordStop(RecordingView view, boolean deleteFile);

        void onPlayRecording(RecordingView view);

        void onPlaybackStop(RecordingView view);

        void onPlayRemote(RecordingView view);

        void onPlaybackCancel(RecordingView view);
    }

    private final TextView btnRecord;
    private final TextView btnPlay;
    private final TextView btnRemote;
    private RecordingListener callback;
    private RecordingState state = RecordingState.Idle;
    private boolean playingRemote;
    private int bookId;
    private AudioItem item;
    private boolean isFront;
    private int recordedDuration;
    private int remoteDuration;

    public RecordingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        btnRecord = addButton(R.string.course_record_start);
        btnPlay = addButton(R.string.course_record_play);
        btnRemote = addButton(R.string.course_record_remote);
        // While recording, a tap asks to stop and keep the file (deleteFile false). Otherwise it
        // asks to start, with requestPermission set to true.
        btnRecord.setOnClickListener(v -> {
            if (state == RecordingState.Recording) {
                callback.onRecordStop(this, false);
            } else {
                callback.onRecordRequested(this, true);
            }
        });
        // A tap stops playback only when the own recording is the one playing. During reference
        // playback it first clears playingRemote, so once onPlaybackStart arrives, Stop shows on
        // this button.
        btnPlay.setOnClickListener(v -> {
            if (state == RecordingState.Playing && !playingRemote) {
                callback.onPlaybackStop(this);
            } else {
                playingRemote = false;
                callback.onPlayRecording(this);
            }
        });
        // The same rule applies to the reference recording: a tap cancels only it, and otherwise
        // marks the remote source before asking to play.
        btnRemote.setOnClickListener(v -> {
            if (state == RecordingState.Playing && playingRemote) {
                callback.onPlaybackCancel(this);
            } else {
                playingRemote = true;
                callback.onPlayRemote(this);
            }
        });
    }

    private TextView addButton(int label) {
        TextView button = new TextView(getContext());
        button.setText(label);
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * Must run before getDefUrl and getOss, which read item. The state passed in is shown as it
     * is, without checking the file.
     */
    public void init(int bookId, RecordingState state, AudioItem item, boolean isFront) {
        this.bookId = bookId;
        this.item = item;
        this.isFront = isFront;
        this.state = state;
        updateViews();
    }

    public void setCallback(RecordingListener callback) {
        this.callback = callback;
    }

    public File getRecordingFile() {
        return CacheFiles.getAudioFile(bookId, item, isFront);
    }

    public String getDefUrl() {
        return item.defUrl;
    }

    public String getOss() {
        return item.oss;
    }

    public void onRecordStart() {
        state = RecordingState.Recording;
        updateViews();
    }

    /** Recording ended: what is on disk decides whether there is something to play. */
    public void onRecordReset() {
        File file = getRecordingFile();
        // A missing file gives Idle, which greys out the play button; an existing one gives
        // Recorded.
        state = file != null && file.exists() ? RecordingState.Recorded : RecordingState.Idle;
        updateViews();
    }

    /**
     * Acts only during playback, recomputing the state from disk. In any other state it does
     * nothing.
     */
    public void reset() {
        if (state == RecordingState.Playing) {
            onRecordReset();
        }
    }

    public void onPlaybackStart() {
        state = RecordingState.Playing;
        updateViews();
    }

    public void onPlaybackStop() {
        if (state == RecordingState.Playing) {
            onRecordReset();
        }
    }

    public void setRecordedDuration(int ms) {
        recordedDuration = ms;
        updateViews();
    }

    public void setRemoteDuration(int ms) {
        remoteDuration = ms;
        updateViews();
    }

    private void updateViews() {
        btnRecord.setText(state == RecordingState.Recording ? R.string.course_record_stop : R.string.course_record_start);
        // Play needs a file on disk and stays off while recording, even if an older file exists.
        btnPlay.setEnabled(state != RecordingState.Recording && getRecordingFile().exists());
        btnPlay.setText(state == RecordingState.Playing && !playingRemote ? getContext().getString(R.string.course_record_stop)
                : label(R.string.course_record_play, recordedDuration));
        btnRemote.setText(state == RecordingState.Playing && playingRemote ? getContext().getString(R.string.course_record_stop)
                : label(R.string.course_record_remote, remoteDuration));
        // The reference button is shown only when the item has a defUrl.
        btnRemote.setVisibility(item != null && item.defUrl != null ? VISIBLE : GONE);
    }

    /** The button's name, with the length of its recording once known. */
    private String label(int name, int durationMs) {
        String text = getContext().getString(name);
        // Rounds to the nearest second: 2600 ms gives (2600 + 500) / 1000 = 3, shown as the name,
        // a space and 3". Zero or a negative length shows the name alone.
        return durationMs > 0 ? text + " " + (durationMs + 500) / 1000 + "\"" : text;
    }
}
