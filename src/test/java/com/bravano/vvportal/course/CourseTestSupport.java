package com.bravano.vvportal.course;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.activity.SplashActivity;
import com.bravano.vvportal.cache.ClickThrottle;
import com.bravano.vvportal.course.data.model.AudioItem;
import com.bravano.vvportal.coursecard.data.db.CardEntity;
import com.bravano.vvportal.coursecard.data.db.CardRemoteRef;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.multimedia.playback.MediaItem;
import com.publish.azRD933.R;

import java.lang.reflect.Field;
import java.time.Duration;

import butterknife.internal.DebouncingOnClickListener;
import portalserver.PortalServer;

import static org.robolectric.Shadows.shadowOf;

/** The stand-in server with the course routes, a session and its member, and the course 501 of its data tapped in the store. */
final class CourseTestSupport {
    static final int BOOK_ID = 501;
    static final int LESSON_ID = 7001;

    static PortalServer startServer() throws Exception {
        PortalServer server = PortalServer.local();
        VVPApplication.instance.useHttps = false;
        VVPApplication.instance.appInfo.sessionToken = server.openSession("course-test");
        return server;
    }

    static void login() {
        TestSteps.logIn();
    }

    /** The course's row in the book table, as the store keeps it, with the given columns. */
    static void storeBook(ContentValues row) {
        row.put("book_id", BOOK_ID);
        row.put("book_type", 10);
        DatabaseConnection conn = DatabaseManager.getInstance().openDatabase();
        conn.delete("book", "book_id =?", new String[]{String.valueOf(BOOK_ID)});
        conn.insert("book", null, row);
        DatabaseManager.getInstance().closeDatabase();
    }

    /** The store as the launch opens it, with the course tapped in it; its row, units and deck come from the server. */
    static BookStoreActivity openFromStore() {
        BookStoreActivity store = (BookStoreActivity) TestSteps.launch(new SplashActivity[1]);
        openCourse(store);
        return store;
    }

    static void openCourse(BookStoreActivity store) {
        TestSteps.tapInStore(store, "Fruits and animals");
        // The course page shows its data 300 ms after loading it: the clock is moved on while waiting.
        TestWait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return page(store, "Fruits") != null;
        });
    }

    /** The course pager's page of the given name, or null. */
    static View page(BookStoreActivity store, String name) {
        ViewGroup pager = store.findViewById(R.id.vp_course_select);
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            TextView title = pager.getChildAt(i).findViewById(R.id.tv_course_select_page_name);
            if (title != null && name.contentEquals(title.getText())) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** A tap on the given lesson of the Fruits page; what the course starts for it. */
    static Intent tapLesson(BookStoreActivity store, int id) throws Exception {
        readyForTap();
        page(store, "Fruits").findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(store).getNextStartedActivity();
    }

    static CardEntity deck() {
        CardEntity deck = new CardEntity();
        deck.id = 1;
        deck.ownerId = BOOK_ID;
        deck.cardId = LESSON_ID;
        deck.cardKey = "deck1";
        deck.frontFile = "/front.html";
        deck.backFile = "/back.html";
        return deck;
    }

    /** A lesson (channel LESSON_ID); a non-empty link makes it a test lesson. */
    static MediaItem lessonItem(int channelId, String name, String link) {
        return new MediaItem(channelId, 0, 2, channelId, name, "", "", 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, "", "", 0, 0, 0, 0, name,
                link, 1, 0, 0, "", 0, "", 0, name, "");
    }

    /**
     * The app's click throttle and ButterKnife's debouncer keep their last tap in statics, which may come from an
     * earlier test's clock and main looper: both are reset, and the clock moved past the click interval.
     */
    static void readyForTap() throws Exception {
        Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static AudioItem lesson() {
        AudioItem lesson = new AudioItem(new CardRemoteRef(), BOOK_ID);
        lesson.lessonId = LESSON_ID;
        return lesson;
    }
}
