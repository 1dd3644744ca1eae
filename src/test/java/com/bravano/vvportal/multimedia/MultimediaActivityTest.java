/*
 * Drives the multimedia player through the real store flow. setUp signs in and points
 * Robolectric's MediaPlayer at the local portal server's playlists. It then taps the "Songs" book
 * and builds the loading and player activities from the intents each one starts. Tests click
 * playlist rows and player buttons, then read MultimediaService's static playback state
 * (isPlaying, getCurrentIndex) together with the row views. That state is static, so tearDown
 * stops the book's media to keep one test's playback from leaking into the next. Clicks that post
 * work to the main looper must be followed by idle() before anything is asserted.
 */
package com.bravano.vvportal.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.cache.CacheFiles;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.multimedia.playback.MediaItem;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.viewer.ReaderTestSupport;
import com.bravano.vvportal.worker.BookLauncher;
import com.publish.azRD933.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import portalserver.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class MultimediaActivityTest {
    /** The stand-in server's media book: lessons 501 and 502 are its trial. */
    private static final int BOOK_ID = 9001;
    /**
     * The three lesson media ids of BOOK_ID. The info provider answers only for data sources built
     * from these, and the download test reads them by index.
     */
    private static final int[] MEDIA_IDS = {501, 502, 503};

    private PortalServer server;
    private BookStoreActivity store;
    private MultimediaActivity activity;
    private RecyclerView list;

    /** An unpaid member taps the media book in the store: the loading screen gets its course and starts the player. */
    @Before
    public void setUp() throws Exception {
        // The server is kept in a field so a test can add purchase codes to it.
        server = PortalServer.local();
        // the app as its launch and a sign-up leave it
        store = ReaderTestSupport.signIn();
        // Robolectric's MediaPlayer plays what the stand-in server serves as an HLS playlist.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Maps the data source the player asks for back to a lesson by rebuilding each
            // lesson's URL and comparing DataSource values. A source that matches none of the
            // three gets null.
            for (int id : MEDIA_IDS) {
                try {
                    // Each lesson's URL is built the same way: BOOK_ID in both of the first two
                    // arguments, "1" as the third, and the lesson's media id last.
                    String url = MediaItem.buildM3u8Url(BOOK_ID, BOOK_ID, "1", id);
                    if (DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)).equals(source)) {
                        try (InputStream in = new URL(url).openStream()) {
                            // The \A delimiter makes next() return the whole response, and it is
                            // accepted only when it starts with the #EXTM3U header. The media then
                            // reports a 10000 ms duration with no preparation delay, which is why
                            // the repeat test advances the looper by 10001 ms.
                            return new Scanner(in, "UTF-8").useDelimiter("\\A").next().startsWith("#EXTM3U")
                                    ? new ShadowMediaPlayer.MediaInfo(10000, 0) : null;
                        }
                    }
                } catch (Exception e) {
                    // Wraps checked I/O and URI failures so the lambda, which cannot throw them,
                    // fails the player's call loudly.
                    throw new RuntimeException(e);
                }
            }
            return null;
        });
        TestSteps.tapInStore(store, "Songs");
        // The store only records the intent it started. Building ViewerLoadingActivity from that
        // intent is what actually runs the loading screen.
        ViewerLoadingActivity loading = Robolectric.buildActivity(ViewerLoadingActivity.class, shadowOf(store).getNextStartedActivity())
                .setup().get();
        // The loading screen finishes once it has started the player, so its next started intent
        // is the one for MultimediaActivity.
        TestWait.until(loading::isFinishing);
        Intent player = shadowOf(loading).getNextStartedActivity();
        activity = Robolectric.buildActivity(MultimediaActivity.class, player).setup().get();
        list = activity.findViewById(R.id.rv_multimedia_playlist);
        // Drains work posted during setup so the playlist adapter is filled before any test reads
        // it.
        idle();
    }

    @After
    public void tearDown() {
        // MultimediaService keeps its state statically, so stopping BOOK_ID's media here keeps
        // playback from carrying into the next test.
        MultimediaService.stopMedia(BOOK_ID);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric draws no frames, and findViewHolderForAdapterPosition returns null for positions
     * that were never laid out. Measuring and laying out at a fixed 1000 by 2000 size first gives
     * the rows holders.
     */
    private View row(int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /**
     * Idles after the click so the player's posted work has run before the caller asserts.
     */
    private void clickRow(int position) {
        row(position).performClick();
        idle();
    }

    /**
     * Checks the title, the cover bitmap and three rows. Then a row click plays and selects that
     * row, play pauses, and next moves to index 1 and plays again while naming lesson 3 as the
     * next track.
     */
    @Test
    public void mediaBookFromTheStorePlaysWithItsCover() {
        assertEquals("Songs", ((TextView) activity.findViewById(R.id.tv_multimedia_title)).getText().toString());
        ImageView cover = activity.findViewById(R.id.iv_multimedia_cover);
        // The cover arrives asynchronously, so the test waits until it is a BitmapDrawable before
        // checking that the bitmap has a real width.
        TestWait.until(() -> cover.getDrawable() instanceof BitmapDrawable);
        assertTrue(((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() > 0);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Lesson 1", rowText(0, R.id.tv_playlist_item_name));

        clickRow(0);
        assertTrue(MultimediaService.isPlaying());
        assertEquals("Lesson 1", ((TextView) activity.findViewById(R.id.tv_multimedia_track_name)).getText().toString());
        assertTrue(row(0).isSelected());

        // Play toggles: with playback running, this click pauses without any idling needed.
        activity.findViewById(R.id.btn_multimedia_play).performClick();
        assertFalse(MultimediaService.isPlaying());

        // Next resumes playback even from the paused state, as the following assertions show.
        activity.findViewById(R.id.btn_multimedia_next).performClick();
        idle();
        assertEquals(1, MultimediaService.getCurrentIndex());
        assertTrue(MultimediaService.isPlaying());
        assertEquals("Next: Lesson 3", ((TextView) activity.findViewById(R.id.tv_multimedia_next_track)).getText().toString());
        // the lesson the button started downloads in the background
        TestWait.until(() -> activity.getString(R.string.media_lesson_downloaded).equals(rowText(1, R.id.tv_playlist_item_state)));
    }

    /**
     * A third-row tap past the trial is refused with a toast and leaves index 0. After a bought
     * code and a reopened player, the lesson still playing is shown and row 2 plays unlocked.
     */
    @Test
    public void lessonPastTrialRefusedUntilPaidAndTheReopenedPlayerShowsThePlayingLesson() throws Exception {
        clickRow(0);
        assertEquals(activity.getString(R.string.media_lesson_locked), rowText(2, R.id.tv_playlist_item_state));
        clickRow(2);
        assertEquals(0, MultimediaService.getCurrentIndex());
        assertEquals(activity.getString(R.string.media_locked), ShadowToast.getTextOfLatestToast());

        // bought by the member with a code; Back, and the player opened again from the store
        String code = "SONGS-" + System.nanoTime();
        // The nanoTime suffix gives every run a code the server has not seen yet; addCode ties
        // that code to BOOK_ID.
        server.addCode(code, BOOK_ID, 3, "30.00");
        activity.onBackPressed();
        TestSteps.activate(store, code);
        // The reopened player replaces both fields, so row() and the later assertions read the new
        // activity's list.
        activity = ReaderTestSupport.open("Songs");
        list = activity.findViewById(R.id.rv_multimedia_playlist);
        idle();
        // Lesson 1 is still shown because the service kept playing it across Back and the
        // reopening.
        assertEquals("Lesson 1", ((TextView) activity.findViewById(R.id.tv_multimedia_track_name)).getText().toString());
        clickRow(2);
        assertEquals(2, MultimediaService.getCurrentIndex());
        assertTrue(MultimediaService.isPlaying());
        assertNotEquals(activity.getString(R.string.media_lesson_locked), rowText(2, R.id.tv_playlist_item_state));
    }

    /**
     * A lesson tapped in the playlist waits, then downloads with its state shown there, and a playlist sync then
     * queues the lessons beside it that are not on the device.
     */
    @Test
    public void lessonTappedInThePlaylistDownloads() {
        // TestSteps.await returns the intent recorded under "lesson_download_wait" while the click
        // runs. Its lesson number is 1 for row 0, so lesson numbers start at 1 while row positions
        // start at 0.
        assertEquals(1, TestSteps.await("lesson_download_wait", () -> clickRow(0)).getIntExtra("KEY_PARAM_LESSON_NO", -1));
        TestWait.until(() -> activity.getString(R.string.media_lesson_downloaded).equals(rowText(0, R.id.tv_playlist_item_state)));
        // The first segment of a downloaded lesson is stored as <media id>/0.ts under the book's
        // directory.
        assertTrue(new File(CacheFiles.getBookDirPath(BOOK_ID), MEDIA_IDS[0] + "/0.ts").exists());

        // After this sync, the two lessons not yet on the device are expected to reach status 4,
        // while the already downloaded first lesson keeps status 3.
        BookLauncher.getInstance().syncPlaylist(BOOK_ID, 1, true, 0, 0, false);
        TestWait.until(() -> mediaStatus(MEDIA_IDS[1]) == 4 && mediaStatus(MEDIA_IDS[2]) == 4);
        assertEquals(3, mediaStatus(MEDIA_IDS[0]));
    }

    /**
     * Returns 0 when media_download has no row for the lesson. The finally block closes the
     * database on every poll, balancing the openDatabase call.
     */
    private static int mediaStatus(int mediaId) {
        BookQueryContext queryContext = ClassroomDbHolder.getInstance().openDatabase();
        try (Cursor cursor = queryContext.db.rawQuery("SELECT status FROM media_download WHERE book_id = ? AND media_id = ?",
                new String[]{String.valueOf(BOOK_ID), String.valueOf(mediaId)})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
        }
    }

    /**
     * With repeat-one, lesson 1 replays after its 10000 ms end. With repeat off, the end of lesson
     * 2 stops on index 1 and the play button shows the play label.
     */
    @Test
    public void completionFollowsRepeatMode() {
        // the repeat button turns repeat-all (the default) to repeat-one, then off
        Button repeat = activity.findViewById(R.id.btn_multimedia_repeat);
        repeat.performClick();
        assertEquals("Repeat one", repeat.getText().toString());
        clickRow(0);
        // 10001 ms is just past the 10000 ms duration the info provider reports, so completion
        // fires.
        ShadowLooper.idleMainLooper(10001, TimeUnit.MILLISECONDS);
        idle();
        assertEquals(0, MultimediaService.getCurrentIndex());
        assertTrue(MultimediaService.isPlaying());

        // The second click moves repeat-one to off.
        repeat.performClick();
        clickRow(1);
        ShadowLooper.idleMainLooper(10001, TimeUnit.MILLISECONDS);
        idle();
        // the next lesson is past the trial: playback stops there, and the screen shows it
        assertEquals(1, MultimediaService.getCurrentIndex());
        assertFalse(MultimediaService.isPlaying());
        assertEquals(activity.getString(R.string.media_play), ((Button) activity.findViewById(R.id.btn_multimedia_play)).getText().toString());
        assertEquals("Repeat off", repeat.getText().toString());
    }

    /**
     * The pause has to reach a created service instance, so the test creates one from the intent
     * the player started.
     */
    @Test
    public void openingAnotherBookPausesThePlayer() {
        // the service the player started, as the system creates it
        Robolectric.buildService(MultimediaService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        // Playing before the tap on another store book, and not playing after it, shows that
        // opening a different book pauses the player.
        clickRow(0);
        assertTrue(MultimediaService.isPlaying());
        TestSteps.tapInStore(store, "Little Fox");
        idle();
        assertFalse(MultimediaService.isPlaying());
    }
}
