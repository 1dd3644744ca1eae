package com.bravano.vvportal.course;

import android.content.ContentValues;
import android.os.Looper;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.ClickThrottle;
import com.bravano.vvportal.course.data.model.AudioItem;
import com.bravano.vvportal.coursecard.data.db.CardEntity;
import com.bravano.vvportal.coursecard.data.db.CardRemoteRef;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.entity.Account;

import com.bravano.vvportal.multimedia.playback.MediaItem;

import java.lang.reflect.Field;
import java.time.Duration;

import butterknife.internal.DebouncingOnClickListener;
import portalserver.PortalServer;

import static org.robolectric.Shadows.shadowOf;

/** The stand-in server with the course routes, a session and a member, and the course 501 deck of its data. */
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
        VVPApplication.instance.account = new Account(10001, 1, 0, 0, 0, "reader01", "", "Reader One", "", "", "", "course-user",
                0, 0, 0, 0, "", 0, 0, 0);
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
