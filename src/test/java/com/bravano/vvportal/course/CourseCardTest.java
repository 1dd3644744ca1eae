/*
 * Exercises the card player opened from a lesson in the store, using CourseTestSupport and the
 * server it starts. For its whole run the test is registered on the default EventBus and collects
 * ContentReadyEvents (a filled card with its position) and CourseListEvents (the deck list);
 * helpers and assertions read these lists. play waits until cards 0 and 1 are both filled, so no
 * background fill outlives the test. tearDown unregisters the test, so the process-wide bus stops
 * delivering to it.
 */
package com.bravano.vvportal.course;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.course.event.ContentReadyEvent;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.course.ui.CourseCardActivity;
import com.bravano.vvportal.course.ui.CourseCardRecordFragment;
import com.bravano.vvportal.course.ui.CourseExamActivity;
import com.bravano.vvportal.course.ui.RecordingView;
import com.bravano.vvportal.coursecard.event.CourseListEvent;
import com.bravano.vvportal.customview.FlexibleViewPager;
import com.bravano.vvportal.database.CourseCardDatabase;
import com.bravano.vvportal.multimedia.playback.MediaItem;
import com.bravano.vvportal.record.BookRecords;
import com.publish.azRD933.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card player of a lesson tapped in the store: its deck and cards from the server, a card filled from its package, flipped, a recording made and played; its place kept, its favourite listed. */
@RunWith(RobolectricTestRunner.class)
public class CourseCardTest {
    /**
     * Subscribers run by default on the posting thread, which may be a worker, while the test
     * thread iterates. Copy-on-write lists make that concurrent use consistent.
     */
    private final List<ContentReadyEvent> pages = new CopyOnWriteArrayList<>();
    private final List<CourseListEvent> decks = new CopyOnWriteArrayList<>();
    private PortalServer server;
    private BookStoreActivity store;

    @Before
    public void setUp() throws Exception {
        CourseTestSupport.readyForTap();
        server = CourseTestSupport.startServer();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void on(ContentReadyEvent event) {
        pages.add(event);
    }

    @Subscribe
    public void on(CourseListEvent event) {
        decks.add(event);
    }

    /**
     * Returns the earliest event for that card position, or null while the card is unfilled.
     */
    private ContentReadyEvent page(int position) {
        for (ContentReadyEvent page : pages) {
            if (page.position == position) {
                return page;
            }
        }
        return null;
    }

    /**
     * Child 0 of the recorder is the record button and child 1 the play button. Each is read as a
     * TextView.
     */
    private static String label(RecordingView recorder, int button) {
        return ((TextView) recorder.getChildAt(button)).getText().toString();
    }

    /**
     * The card player the course starts for the given intent, once both cards of the lesson are filled (the pager fills its
     * neighbours too, off the main thread: none of that work may outlive the test).
     */
    private CourseCardActivity play(Intent intent) {
        // Cleared so that page(0) and page(1) reflect this activity only, not one played earlier
        // in the same test.
        pages.clear();
        CourseCardActivity activity = Robolectric.buildActivity(CourseCardActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.vp_course_card);
        TestWait.until(() -> pager.getAdapter() != null && page(0) != null && page(1) != null);
        return activity;
    }

    /** The course's first card lesson, tapped in the store. */
    private CourseCardActivity open() throws Exception {
        // Kept in a field, because later steps reopen the course and read favourites from the same
        // store.
        store = CourseTestSupport.openFromStore();
        return play(CourseTestSupport.tapLesson(store, R.id.group_course_select_page_cpb));
    }

    @Test
    public void playsALessonsCards() throws Exception {
        CourseCardActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.vp_course_card);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(page(0).frontHtml.contains("<h1>apple</h1>"));
        assertTrue(page(0).backHtml.contains("a round fruit"));

        // Before the turn the front group is fully opaque. After the click and one second of
        // looper time, the flip has ended: back at alpha 1, front at 0, and the label offers
        // turning back to the front.
        View front = activity.findViewById(R.id.course_card_group_right);
        View back = activity.findViewById(R.id.course_card_group_left);
        assertEquals(1f, front.getAlpha(), 0);
        activity.findViewById(R.id.btn_course_card_turn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(1f, back.getAlpha(), 0);
        assertEquals(0f, front.getAlpha(), 0);
        assertEquals(activity.getString(R.string.course_card_turn_front), ((TextView) activity.findViewById(R.id.tv_course_card_turn)).getText());

        // The microphone permission is granted before the record tap.
        shadowOf(VVPApplication.instance).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RecordingView recorder = back.findViewById(R.id.record_view);
        recorder.getChildAt(0).performClick();
        // Recording starts asynchronously; the first button's label switches to stop once it is
        // under way.
        TestWait.until(() -> label(recorder, 0).equals(activity.getString(R.string.course_record_stop)));
        // What the microphone would have written.
        File recording = recorder.getRecordingFile();
        Files.write(recording.toPath(), new byte[]{1, 2, 3});
        recorder.getChildAt(0).performClick();
        assertEquals(activity.getString(R.string.course_record_start), label(recorder, 0));
        // Stopping leaves a file to play, so the play button is enabled.
        assertTrue(recorder.getChildAt(1).isEnabled());

        // Registers the recorded file with ShadowMediaPlayer, with a 1500 ms duration and a 0 ms
        // preparation delay, so the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VVPApplication.instance, Uri.fromFile(recording)),
                new ShadowMediaPlayer.MediaInfo(1500, 0));
        recorder.getChildAt(1).performClick();
        // 100 ms of looper time lets playback start; while playing, the play button reads stop.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(activity.getString(R.string.course_record_stop), label(recorder, 1));
    }

    @Test
    public void leavingKeepsTheCardReachedAndReopeningOffersToContinue() throws Exception {
        CourseCardActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.vp_course_card)).setCurrentItem(1, false);
        activity.onBackPressed();
        // The record is saved off the main thread, so the test polls until BookRecords finds it.
        TestWait.until(() -> BookRecords.findRecord(CourseTestSupport.BOOK_ID, CourseTestSupport.LESSON_ID) != null);

        // The course opened again reads the lesson's record.
        store.backToBookStore();
        CourseTestSupport.openCourse(store);
        // With a record stored, the tap opens no activity and shows a continue dialog instead. Its
        // title shows card index 1 as 2.
        assertNull(CourseTestSupport.tapLesson(store, R.id.group_course_select_page_cpb));
        CourseCardRecordFragment ask = (CourseCardRecordFragment) store.getSupportFragmentManager().findFragmentByTag("continue_tag");
        assertEquals(activity.getString(R.string.card_record_dialog_title, 2),
                ((TextView) ask.getView().findViewById(R.id.card_record_dialog_title)).getText().toString());
        CourseTestSupport.readyForTap();
        ask.getView().findViewById(R.id.btn_record_dialog_continue).performClick();
        Intent resumed = shadowOf(store).getNextStartedActivity();
        // The resumed intent carries the card index 1 under "a15". The player built from it opens
        // at that card.
        assertEquals(1, resumed.getIntExtra("a15", 0));
        assertEquals(1, ((ViewPager) play(resumed).findViewById(R.id.vp_course_card)).getCurrentItem());
        // The cards shown before are listed learned.
        assertEquals(1, decks.get(decks.size() - 1).list.get(0).status);
    }

    @Test
    public void favouriteLessonIsListedAndOpensItsCardsOrItsTest() throws Exception {
        CourseCardActivity activity = open();
        CourseTestSupport.readyForTap();
        // The favourite is saved in the background, so the test polls the card database for this
        // book and member.
        activity.findViewById(R.id.btn_course_card_fav).performClick();
        TestWait.until(() -> {
            try {
                // The query runs through TestSteps.onWorker, off the main thread. Its checked
                // exception is wrapped so the lambda fits BooleanSupplier.
                return !TestSteps.onWorker(() -> CourseCardDatabase.getInstance(VVPApplication.instance).cardDao()
                        .findFavs(CourseTestSupport.BOOK_ID, VVPApplication.instance.account.userId)).isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        activity.onBackPressed();

        // The study choice passes the lesson as a MediaItem under "a7".
        Intent study = favouriteChoice(R.id.btn_fav_dialog_study);
        assertEquals(CourseTestSupport.LESSON_ID, ((MediaItem) study.getSerializableExtra("a7")).channelId);
        // The exam choice starts CourseExamActivity, with the MediaItem's channel set to 7002.
        Intent exam = favouriteChoice(R.id.btn_fav_dialog_exam);
        assertEquals(CourseExamActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals(7002, ((MediaItem) exam.getSerializableExtra("item")).channelId);
    }

    /** The course's favourites button, its only favourite tapped, then the given choice; what the course starts. */
    private Intent favouriteChoice(int choice) throws Exception {
        CourseTestSupport.readyForTap();
        store.findViewById(R.id.btn_course_select_right).performClick();
        // The favourites list is an AlertDialog shown after a load, so the test waits until it is
        // showing.
        TestWait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Fruit cards", shadowOf(list).getItems()[0].toString());
        shadowOf(list).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        CourseTestSupport.readyForTap();
        // The choice fragment "fav_select" is a child of the fragment in the store's page
        // container, not of the activity.
        Fragment select = store.getSupportFragmentManager().findFragmentById(R.id.book_store_page).getChildFragmentManager()
                .findFragmentByTag("fav_select");
        select.getView().findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reset so that a later call's wait cannot find this already-used dialog as the latest
        // one.
        ShadowAlertDialog.reset();
        return shadowOf(store).getNextStartedActivity();
    }

    @Test
    public void finishScreenCopiesTheShareLink() throws Exception {
        CourseCardActivity activity = open();
        FlexibleViewPager pager = activity.findViewById(R.id.vp_course_card);
        // The second card is the last, so a further pull leaves the deck.
        pager.setCurrentItem(1, false);
        // Pulled past the last card.
        long downTime = SystemClock.uptimeMillis();
        // A 300 px leftward drag from x 300 to x 0 within 100 ms, dispatched straight to the pager
        // on its last card. Afterwards the share group of the finish screen shows.
        pager.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 300, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 50, MotionEvent.ACTION_MOVE, 0, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 100, MotionEvent.ACTION_UP, 0, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
        View share = activity.findViewById(R.id.group_course_card_share);
        TestWait.until(() -> share != null && share.getVisibility() == View.VISIBLE);

        CourseTestSupport.readyForTap();
        activity.findViewById(R.id.tv_course_card_finish_share_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy may finish asynchronously; the test waits until the clipboard holds a clip.
        TestWait.until(clipboard::hasPrimaryClip);
        // The expected link is built from the local server's host over http, under /share/1/,
        // followed by the book id.
        assertEquals("http://" + server.host() + "/share/1/" + CourseTestSupport.BOOK_ID,
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
