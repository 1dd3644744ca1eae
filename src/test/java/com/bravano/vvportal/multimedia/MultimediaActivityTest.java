package com.bravano.vvportal.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.cache.CacheFiles;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.download.DownloadDispatcher;
import com.bravano.vvportal.entity.BookOperation;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.playback.CourseInfo;
import com.bravano.vvportal.multimedia.playback.CourseUnit;
import com.bravano.vvportal.multimedia.playback.MediaItem;
import com.bravano.vvportal.multimedia.playback.MultimediaService;
import com.bravano.vvportal.prefs.MultimediaPreferences;
import com.bravano.vvportal.viewer.ReaderTestSupport;
import com.bravano.vvportal.worker.BookLauncher;
import com.bravano.vvportal.worker.QrItemLoader;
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
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Future;

import portalserver.MediaRoutes;
import portalserver.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class MultimediaActivityTest {
    private static final int BOOK_ID = 9001;
    private static final int[] MEDIA_IDS = {501, 502, 503};

    private MediaRoutes media;
    private MultimediaActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        PortalServer server = PortalServer.local();
        // the app as its handshake leaves it
        VVPApplication.instance.useHttps = false;
        VVPApplication.instance.appInfo.sessionToken = server.openSession("test-device");
        VVPApplication.instance.appInfo.identifier = "test-app";
        media = new MediaRoutes(server);
        media.register();
        // Robolectric's MediaPlayer plays what the stand-in server serves as an HLS playlist.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            for (int i = 0; i < MEDIA_IDS.length; i++) {
                try {
                    String url = MediaItem.buildM3u8Url(BOOK_ID, BOOK_ID, String.valueOf(i + 1), MEDIA_IDS[i]);
                    if (DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)).equals(source)) {
                        try (InputStream in = new URL(url).openStream()) {
                            return new Scanner(in, "UTF-8").useDelimiter("\\A").next().startsWith("#EXTM3U")
                                    ? new ShadowMediaPlayer.MediaInfo(10000, 0) : null;
                        }
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            return null;
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultimediaActivity.class)
                .putExtra("KEY_BOOK", course()).putExtra("KEY_COURSE_INFO", courseInfo()).putExtra("KEY_BOOK_LESSON_ID", 11);
        activity = Robolectric.buildActivity(MultimediaActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.rv_multimedia_playlist);
        idle();
    }

    @After
    public void tearDown() {
        MultimediaService.stopMedia(BOOK_ID);
    }

    /** A paid course (pay type 3, not bought) whose first two lessons are its trial. */
    private static Book course() {
        Book book = new Book();
        book.id = BOOK_ID;
        book.type = 10;
        book.name = "Songs";
        book.payStatus = 3;
        book.freeChannelIds = new ArrayList<>();
        return book;
    }

    private static CourseInfo courseInfo() {
        CourseInfo info = new CourseInfo();
        info.courseId = BOOK_ID;
        info.name = "Songs";
        info.paidLimit = 2;
        info.freeLimit = 3;
        CourseUnit unit = new CourseUnit();
        unit.kind = CourseUnit.KIND_DIRECTORY;
        unit.unitId = 1;
        for (int i = 0; i < MEDIA_IDS.length; i++) {
            CourseUnit lesson = new CourseUnit();
            lesson.kind = CourseUnit.KIND_LESSON;
            lesson.unitId = 11 + i;
            lesson.lessonNo = i + 1;
            lesson.depth = 1;
            lesson.name = "Lesson " + (i + 1);
            lesson.mediaItem = new MediaItem(MEDIA_IDS[i], 0, 2, i + 1, null, null, null, 0, i + 1, 0, 0, 0, 0, 0, 0, 0, 1,
                    null, null, 0, 0, 0, 0, lesson.name, null, 0, i, 0, null, 0, null, 0, lesson.name, null);
            lesson.parent = unit;
            unit.children.add(lesson);
        }
        info.units.add(unit);
        return info;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private void clickRow(int position) {
        row(position).performClick();
        idle();
    }

    @Test
    public void playlistShownAndLessonsPlayPauseAndNext() {
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Lesson 1", rowText(0, R.id.tv_playlist_item_name));

        clickRow(0);
        assertTrue(MultimediaService.isPlaying());
        assertEquals("Lesson 1", ((TextView) activity.findViewById(R.id.tv_multimedia_track_name)).getText().toString());
        assertTrue(row(0).isSelected());

        activity.findViewById(R.id.btn_multimedia_play).performClick();
        assertFalse(MultimediaService.isPlaying());

        activity.findViewById(R.id.btn_multimedia_next).performClick();
        idle();
        assertEquals(1, MultimediaService.getCurrentIndex());
        assertTrue(MultimediaService.isPlaying());
        assertEquals("Next: Lesson 3", ((TextView) activity.findViewById(R.id.tv_multimedia_next_track)).getText().toString());
    }

    @Test
    public void lessonPastTrialRefusedUntilPaid() {
        assertEquals(activity.getString(R.string.media_lesson_locked), rowText(2, R.id.tv_playlist_item_state));
        clickRow(2);
        assertEquals(-1, MultimediaService.getCurrentIndex());
        assertEquals(activity.getString(R.string.media_locked), ShadowToast.getTextOfLatestToast());

        media.markPaid(BOOK_ID);
        BroadcastSender.notifyPaySuccess(BOOK_ID, 10, null);
        idle();
        clickRow(2);
        assertEquals(2, MultimediaService.getCurrentIndex());
        assertTrue(MultimediaService.isPlaying());
        assertEquals("", rowText(2, R.id.tv_playlist_item_state));
    }

    /**
     * The course as the store keeps it (Book/info): its first lesson downloads with its state shown in the playlist,
     * and a playlist sync then queues the lessons beside it that are not on the device.
     */
    @Test
    public void lessonOfTheStoredCourseDownloadsIntoThePlaylist() throws Exception {
        ReaderTestSupport.signIn();
        Future<Boolean> stored = VVPApplication.instance.executor.submit(() -> QrItemLoader.loadItem(
                DatabaseManager.getInstance().openDatabase(), BOOK_ID, 10, 0, null, null, null, false));
        TestWait.until(stored::isDone);
        assertTrue(stored.get());
        DatabaseManager.getInstance().closeDatabase();
        Book lesson = course();
        lesson.lessonNo = 1;
        DownloadDispatcher.startPlaybackOrWarn(new BookOperation(10, 0, 0, lesson, false));
        TestWait.until(() -> activity.getString(R.string.media_lesson_downloaded).equals(rowText(0, R.id.tv_playlist_item_state)));
        assertTrue(new File(CacheFiles.getBookDirPath(BOOK_ID), MEDIA_IDS[0] + "/0.ts").exists());

        BookLauncher.getInstance().syncPlaylist(BOOK_ID, 1, true, 0, 0, false);
        TestWait.until(() -> mediaStatus(MEDIA_IDS[1]) == 4 && mediaStatus(MEDIA_IDS[2]) == 4);
        assertEquals(3, mediaStatus(MEDIA_IDS[0]));
    }

    private static int mediaStatus(int mediaId) {
        BookQueryContext ctx = ClassroomDbHolder.getInstance().openDatabase();
        try (Cursor c = ctx.db.rawQuery("SELECT status FROM media_download WHERE book_id = ? AND media_id = ?",
                new String[]{String.valueOf(BOOK_ID), String.valueOf(mediaId)})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
        }
    }

    @Test
    public void completionFollowsRepeatMode() {
        MultimediaPreferences.setAudioRepeatMode(MultimediaService.REPEAT_ONE);
        clickRow(0);
        ShadowLooper.idleMainLooper(10001, java.util.concurrent.TimeUnit.MILLISECONDS);
        idle();
        assertEquals(0, MultimediaService.getCurrentIndex());
        assertTrue(MultimediaService.isPlaying());

        MultimediaPreferences.setAudioRepeatMode(0); // no repeat
        clickRow(1);
        ShadowLooper.idleMainLooper(10001, java.util.concurrent.TimeUnit.MILLISECONDS);
        idle();
        // the next lesson is past the trial: playback stops there
        assertEquals(1, MultimediaService.getCurrentIndex());
        assertFalse(MultimediaService.isPlaying());
    }
}
