package com.bravano.vvportal.course;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.course.event.ContentReadyEvent;
import com.bravano.vvportal.course.ui.CourseCardActivity;
import com.bravano.vvportal.course.ui.RecordingView;
import com.bravano.vvportal.customview.FlexibleViewPager;
import com.bravano.vvportal.database.CourseCardDatabase;
import com.publish.azRD933.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card player: a lesson's cards from the server, a card filled from its package, flipped, a recording made and played. */
@RunWith(RobolectricTestRunner.class)
public class CourseCardTest {
    private final List<ContentReadyEvent> pages = new CopyOnWriteArrayList<>();
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        CourseTestSupport.readyForTap();
        server = CourseTestSupport.startServer();
        CourseTestSupport.login();
        TestSteps.onWorker(() -> {
            CourseCardDatabase.getInstance(VVPApplication.instance).courseCardDao().insert(CourseTestSupport.deck());
            return null;
        });
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void on(ContentReadyEvent e) {
        pages.add(e);
    }

    private ContentReadyEvent page(int position) {
        for (ContentReadyEvent e : pages) {
            if (e.position == position) return e;
        }
        return null;
    }

    private static String label(RecordingView recorder, int button) {
        return ((TextView) recorder.getChildAt(button)).getText().toString();
    }

    private CourseCardActivity open() {
        Intent intent = new Intent(VVPApplication.instance, CourseCardActivity.class)
                .putExtra("a1", "1700000000").putExtra("a6", CourseTestSupport.BOOK_ID)
                .putExtra("a7", CourseTestSupport.lessonItem(CourseTestSupport.LESSON_ID, "Fruits", ""))
                .putExtra("a13", 1).putExtra("a14", "Fruits").putExtra("a16", 3);
        CourseCardActivity activity = Robolectric.buildActivity(CourseCardActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_course_card);
        TestWait.until(() -> pager.getAdapter() != null && page(0) != null);
        return activity;
    }

    @Test
    public void playsALessonsCards() throws Exception {
        CourseCardActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.vp_course_card);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(page(0).frontHtml.contains("<h1>apple</h1>"));
        assertTrue(page(0).backHtml.contains("a round fruit"));

        View front = activity.findViewById(R.id.course_card_group_right);
        View back = activity.findViewById(R.id.course_card_group_left);
        assertEquals(1f, front.getAlpha(), 0);
        activity.findViewById(R.id.btn_course_card_turn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(1f, back.getAlpha(), 0);
        assertEquals(0f, front.getAlpha(), 0);
        assertEquals(activity.getString(R.string.course_card_turn_front), ((TextView) activity.findViewById(R.id.tv_course_card_turn)).getText());

        shadowOf(VVPApplication.instance).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordingView recorder = back.findViewById(R.id.record_view);
        recorder.getChildAt(0).performClick();
        TestWait.until(() -> label(recorder, 0).equals(activity.getString(R.string.course_record_stop)));
        // What the microphone would have written.
        File recording = recorder.getRecordingFile();
        Files.write(recording.toPath(), new byte[]{1, 2, 3});
        recorder.getChildAt(0).performClick();
        assertEquals(activity.getString(R.string.course_record_start), label(recorder, 0));
        assertTrue(recorder.getChildAt(1).isEnabled());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VVPApplication.instance, Uri.fromFile(recording)),
                new ShadowMediaPlayer.MediaInfo(1500, 0));
        recorder.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(activity.getString(R.string.course_record_stop), label(recorder, 1));
    }

    @Test
    public void finishScreenCopiesTheShareLink() throws Exception {
        ContentValues book = new ContentValues();
        book.put("book_name", "Fruits and animals");
        book.put("book_share_url", "share");
        CourseTestSupport.storeBook(book);

        CourseCardActivity activity = open();
        FlexibleViewPager pager = activity.findViewById(R.id.vp_course_card);
        pager.setCurrentItem(1, false);
        // Pulled past the last card.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 0, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
        View share = activity.findViewById(R.id.group_course_card_share);
        TestWait.until(() -> share != null && share.getVisibility() == View.VISIBLE);

        CourseTestSupport.readyForTap();
        activity.findViewById(R.id.tv_course_card_finish_share_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        TestWait.until(clipboard::hasPrimaryClip);
        assertEquals("http://" + server.host() + "/share/1/" + CourseTestSupport.BOOK_ID,
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
