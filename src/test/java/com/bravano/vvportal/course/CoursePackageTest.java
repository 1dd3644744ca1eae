package com.bravano.vvportal.course;

import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.coursecard.data.db.CardEntity;
import com.bravano.vvportal.coursecard.data.db.CardRemoteRef;
import com.bravano.vvportal.coursecard.event.CardSyncEvent;
import com.bravano.vvportal.coursecard.event.CourseListEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** A deck's cards and their records synced with the server. */
@RunWith(RobolectricTestRunner.class)
public class CoursePackageTest {
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        CourseTestSupport.startServer();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void on(CourseListEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(CardSyncEvent e) {
        events.add(e);
    }

    @Test
    public void fetchesADecksCardsAndSyncsARecord() throws Exception {
        CardEntity deck = CourseTestSupport.deck();
        CourseTestSupport.login();
        PackageLoader.syncCourseList(CourseTestSupport.BOOK_ID, CourseTestSupport.lesson(), deck, 0, 7, false);
        TestWait.until(() -> !events.isEmpty());
        List<CardRemoteRef> cards = ((CourseListEvent) events.remove(0)).list;
        assertEquals(2, cards.size());
        assertEquals("/2.zip", cards.get(1).fileName);

        CardRemoteRef ref = cards.get(0);
        ref.status = 1;
        PackageLoader.syncCourseCard(CourseTestSupport.BOOK_ID, ref, 8);
        TestWait.until(() -> !events.isEmpty());
        CardSyncEvent synced = (CardSyncEvent) events.remove(0);
        assertEquals(8, synced.tag);
        assertNotNull(synced.ref);

        // The server knows no such record: the sync fails and says so.
        CardRemoteRef unknown = new CardRemoteRef();
        unknown.recordId = 424242;
        PackageLoader.syncCourseCard(CourseTestSupport.BOOK_ID, unknown, 9);
        TestWait.until(() -> !events.isEmpty());
        assertNull(((CardSyncEvent) events.remove(0)).ref);

        // Listed again, the synced card comes back learned.
        PackageLoader.syncCourseList(CourseTestSupport.BOOK_ID, CourseTestSupport.lesson(), deck, 0, 7, false);
        TestWait.until(() -> !events.isEmpty());
        assertEquals(1, ((CourseListEvent) events.remove(0)).list.get(0).status);
    }
}
