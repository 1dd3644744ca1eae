/*
 * Runs a course's audio player screen. It rebuilds the course's play-order lists, hands the book
 * and course to the static MultimediaService, registers as its listener, and wires the play, next,
 * previous and repeat buttons, the cover fragment and the playlist fragment. Every playback change
 * comes back through onPlaybackChanged, which redraws the cover, track text, buttons and playlist
 * position from the service's current index. Lessons started from the list and from the buttons
 * both go through onLessonClick, which asks the service to play and then starts that lesson's
 * download. The cover bitmap is decoded on the app executor and posted back to the UI thread.
 */
package com.bravano.vvportal.multimedia;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.BitmapUtil;
import com.bravano.vvportal.download.DownloadDispatcher;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookOperation;
import com.bravano.vvportal.listener.PlaylistListener;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.cover.CoverFragment;
import com.bravano.vvportal.multimedia.playback.CourseInfo;
import com.bravano.vvportal.multimedia.playback.CourseUnit;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.multimedia.playlist.PlaylistBuilder;
import com.bravano.vvportal.multimedia.playlist.PlaylistFragment;
import com.bravano.vvportal.multimedia.playlist.PlaylistNode;
import com.bravano.vvportal.player.callback.CoverCallback;
import com.bravano.vvportal.prefs.MultimediaPreferences;
import com.publish.azRD933.R;

/**
 * The audio player of a course: cover, controls and the course playlist.
 */
public class MultimediaActivity extends FragmentActivity implements MultimediaService.Listener, PlaylistListener, View.OnClickListener {
    /**
     * Set through setCoverCallback and null until then, so every use checks it first.
     */
    private CoverCallback coverCallback;
    /**
     * Course from the intent; its lessons list, rebuilt in onCreate, is indexed by the service's
     * current index.
     */
    private CourseInfo course;
    private PlaylistFragment playlistFragment;
    private Button playButton;
    private Button repeatButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multimedia);
        // Precondition: the intent carries both extras, since book and course are dereferenced
        // below without checks.
        Book book = (Book) getIntent().getSerializableExtra("KEY_BOOK");
        course = (CourseInfo) getIntent().getSerializableExtra("KEY_COURSE_INFO");
        // Rebuilt before the service gets the course, so every index the service plays matches
        // lessons and mediaList.
        buildPlaylist(course);
        MultimediaService.open(book, course);
        // Set after open, so changes reported from here on reach this screen; it is cleared again
        // in onDestroy.
        MultimediaService.setListener(this);

        ((TextView) findViewById(R.id.tv_multimedia_title)).setText(course.name);
        playButton = findViewById(R.id.btn_multimedia_play);
        repeatButton = findViewById(R.id.btn_multimedia_repeat);
        playButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        findViewById(R.id.btn_multimedia_next).setOnClickListener(this);
        findViewById(R.id.btn_multimedia_previous).setOnClickListener(this);

        if (savedInstanceState == null) {
            // The lesson id extra defaults to -1 when the intent does not carry it.
            playlistFragment = PlaylistFragment.newInstance(course, book, getIntent().getIntExtra("KEY_BOOK_LESSON_ID", -1), true);
            // commitNow attaches both fragments at once, so playlistFragment is in place before
            // the listener is set below.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_multimedia_cover, CoverFragment.newInstance())
                    .add(R.id.fl_multimedia_playlist, playlistFragment)
                    .commitNow();
        } else {
            // After recreation the fragment manager has restored the fragments, so the existing
            // playlist is looked up by its container instead of being added twice.
            playlistFragment = (PlaylistFragment) getSupportFragmentManager().findFragmentById(R.id.fl_multimedia_playlist);
        }
        // Set on both paths, so a restored fragment also reports to this instance.
        playlistFragment.setListener(this);
        // Decoding runs on the app executor, off the UI thread.
        VVPApplication.instance.executor.execute(() -> loadCover(book.coverUrl));
    }

    /** The book's cover, about the cover page's size, handed to the cover page. */
    private void loadCover(String url) {
        try {
            Bitmap cover = BitmapUtil.loadBitmap(url, null, 480, 480);
            // Views may only be touched on the UI thread; if no cover callback is registered yet,
            // the bitmap is dropped.
            runOnUiThread(() -> {
                if (coverCallback != null) {
                    coverCallback.setCoverBitmap(cover);
                }
            });
        } catch (Exception e) {
            // A failed load is only logged and the cover stays without a bitmap.
            ErrorLogger.log(e);
        }
    }

    /** Numbers the units and lists their lessons in play order. */
    private static void buildPlaylist(CourseInfo course) {
        PlaylistBuilder.assignPositions(course.units, true);
        // The lists are refilled from scratch, so a course object that is reused keeps no stale
        // entries.
        course.lessons.clear();
        course.mediaList.clear();
        course.mediaMap.clear();
        // Only each unit's direct children are walked, and each must be a CourseUnit. A child
        // without media is left out, so lessons, mediaList and each item's position stay aligned.
        // For example, unit A with L1, L2 (no media) and L3, plus unit B with L4, gives positions
        // 0, 1 and 2 to L1, L3 and L4.
        for (CourseUnit unit : course.units) {
            for (PlaylistNode node : unit.children) {
                CourseUnit lesson = (CourseUnit) node;
                if (lesson.mediaItem != null) {
                    lesson.mediaItem.position = course.mediaList.size();
                    course.lessons.add(lesson);
                    course.mediaList.add(lesson.mediaItem);
                    // The map is keyed by sortKey, so a later item with the same key replaces the
                    // earlier one in the map while both stay in the lists.
                    course.mediaMap.put(lesson.mediaItem.sortKey, lesson.mediaItem);
                }
            }
        }
    }

    /**
     * Registers the receiver of cover and track updates; passing null stops them.
     */
    public void setCoverCallback(CoverCallback callback) {
        coverCallback = callback;
    }

    /** The cover shows while a lesson is open. */
    public void refreshCoverState() {
        if (coverCallback == null) {
            return;
        }
        // An index of -1 means no lesson is current, either before the first play or after
        // stopMedia.
        if (MultimediaService.getCurrentIndex() >= 0) {
            coverCallback.showCover();
        } else {
            coverCallback.hideCover();
        }
    }

    public void refreshPlayerViews() {
        int index = MultimediaService.getCurrentIndex();
        if (coverCallback != null && index >= 0) {
            // The last lesson has no next one, so null is passed; with 3 lessons and index 2, next
            // is null.
            String next = index + 1 < course.lessons.size() ? course.lessons.get(index + 1).name : null;
            coverCallback.showTrackInfo(course.name, course.lessons.get(index).name, next);
        }
        // Returns early if this is called before the buttons are bound.
        if (playButton == null) {
            return;
        }
        playButton.setText(MultimediaService.isPlaying() ? R.string.media_pause : R.string.media_play);
        // The stored mode, 0 to 2, indexes the label array directly, so the array needs one label
        // for each mode the repeat button cycles through.
        repeatButton.setText(getResources().getStringArray(R.array.media_repeat_modes)[MultimediaPreferences.getAudioRepeatMode()]);
    }

    @Override
    public void onPlaybackChanged() {
        refreshCoverState();
        refreshPlayerViews();
        int index = MultimediaService.getCurrentIndex();
        // The playlist scrolls only when its view exists and a lesson is current; the lesson is
        // matched by its unitId.
        if (playlistFragment != null && playlistFragment.getView() != null && index >= 0) {
            playlistFragment.scrollToLesson(course.lessons.get(index).unitId);
        }
    }

    /**
     * A lesson started here downloads too: one picked in the list as the course's lesson (type 10), with the
     * no-network warning; one the buttons start, in the background.
     */
    @Override
    public void onLessonClick(int position, CourseUnit lesson) {
        // play refuses a lesson past the trial limit, and in that case nothing is downloaded.
        if (!MultimediaService.play(position)) {
            Toast.makeText(this, R.string.media_locked, Toast.LENGTH_SHORT).show();
        } else if (lesson != null) {
            Book item = new Book();
            item.id = course.courseId;
            item.type = 10;
            item.lessonNo = lesson.lessonNo;
            DownloadDispatcher.startDownloadOrWarn(new BookOperation(1, 0, 0, item, false));
        } else {
            DownloadDispatcher.downloadInBackground(course.courseId, course.lessons.get(position).lessonNo, false);
        }
    }

    @Override
    public void onPlaylistBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int index = MultimediaService.getCurrentIndex();
        // Play has three cases: pause when playing, resume when a lesson is current, and otherwise
        // start the course's remembered position (clamped to 0) when the course has lessons.
        if (id == R.id.btn_multimedia_play) {
            if (MultimediaService.isPlaying()) {
                MultimediaService.pausePlayback();
            } else if (index >= 0) {
                MultimediaService.resumePlayback();
            } else if (!course.lessons.isEmpty()) {
                // course.currentIndex holds the last played item's position, which buildPlaylist
                // made equal to its index in lessons.
                onLessonClick(Math.max(course.currentIndex, 0), null);
            }
        } else if (id == R.id.btn_multimedia_next) {
            // With nothing current the index is -1, so next starts lesson 0.
            if (index + 1 < course.lessons.size()) {
                onLessonClick(index + 1, null);
            }
        } else if (id == R.id.btn_multimedia_previous) {
            // Previous does nothing on the first lesson or when nothing is current.
            if (index > 0) {
                onLessonClick(index - 1, null);
            }
        } else if (id == R.id.btn_multimedia_repeat) {
            // Cycles 0, 1, 2 and back to 0; 1 and 2 are the service's REPEAT_ALL and REPEAT_ONE,
            // and 0 repeats nothing.
            MultimediaPreferences.setAudioRepeatMode((MultimediaPreferences.getAudioRepeatMode() + 1) % 3);
            refreshPlayerViews();
        }
    }

    @Override
    protected void onDestroy() {
        // The service outlives this screen, so its listener is dropped to stop calls into a
        // destroyed activity; playback itself goes on.
        MultimediaService.setListener(null);
        super.onDestroy();
    }
}
