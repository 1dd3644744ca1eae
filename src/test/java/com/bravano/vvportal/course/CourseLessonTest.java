package com.bravano.vvportal.course;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.card.event.OpenCardEvent;
import com.bravano.vvportal.course.ui.CourseExamActivity;
import com.bravano.vvportal.course.ui.CourseSelectPageFragment;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.playback.CourseUnit;
import com.publish.azRD933.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tap on a lesson of a course page, in each of its states: a locked lesson does not open. */
@RunWith(RobolectricTestRunner.class)
public class CourseLessonTest {
    private final List<OpenCardEvent> opened = new CopyOnWriteArrayList<>();

    /** A host that notes the pages the course page asks it for. */
    public static class Host extends HostActivity {
        Book buyPage;
        boolean loginPage;

        @Override
        public void openBuyPage(Book book, String from) {
            buyPage = book;
        }

        @Override
        public void openLoginPage() {
            loginPage = true;
        }
    }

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
    public void on(OpenCardEvent e) {
        opened.add(e);
    }

    private static void storeBook(boolean free) {
        ContentValues book = new ContentValues();
        book.put("book_name", "Fruits and animals");
        book.put("book_is_free", free ? 1 : 0);
        CourseTestSupport.storeBook(book);
    }

    private static CourseUnit unit(int id, String name) {
        CourseUnit unit = new CourseUnit();
        unit.unitId = id;
        unit.name = name;
        unit.kind = CourseUnit.KIND_LESSON;
        return unit;
    }

    /** A page of two lessons: cards (channel 7001) and a test (channel 7002). */
    private static Host showPage() {
        CourseUnit page = unit(3, "Fruits");
        CourseUnit cards = unit(31, "Fruit cards");
        cards.mediaItem = CourseTestSupport.lessonItem(CourseTestSupport.LESSON_ID, "Fruit cards", "");
        CourseUnit test = unit(32, "Fruit test");
        test.mediaItem = CourseTestSupport.lessonItem(7002, "Fruit test", "http://exam.example/{user_id}?");
        page.children.add(cards);
        page.children.add(test);
        Book book = new Book();
        book.id = CourseTestSupport.BOOK_ID;
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FrameLayout root = new FrameLayout(host);
        root.setId(R.id.container_course_select_frag);
        host.setContentView(root);
        host.getSupportFragmentManager().beginTransaction()
                .add(R.id.container_course_select_frag, CourseSelectPageFragment.newInstance(0, page, book)).commitNow();
        TestWait.until(() -> host.findViewById(R.id.tv_course_select_page_name) != null
                && "Fruits".contentEquals(((TextView) host.findViewById(R.id.tv_course_select_page_name)).getText()));
        return host;
    }

    /** A tap after the app's click interval. */
    private static void tap(Host host, int id) throws Exception {
        CourseTestSupport.readyForTap();
        host.findViewById(id).performClick();
    }

    @Test
    public void lockedLessonsAskForLoginOrPurchase() throws Exception {
        storeBook(false);
        Host host = showPage();
        tap(host, R.id.group_course_select_page_cpb);
        assertTrue(host.loginPage);
        assertTrue(opened.isEmpty());

        CourseTestSupport.login();
        host = showPage();
        tap(host, R.id.group_course_select_page_cpb);
        assertEquals(CourseTestSupport.BOOK_ID, host.buyPage.id);
        assertTrue(opened.isEmpty());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void openLessonsOpenTheirCardsOrExam() throws Exception {
        storeBook(true);
        CourseTestSupport.login();
        Host host = showPage();
        tap(host, R.id.group_course_select_page_cpb);
        TestWait.until(() -> !opened.isEmpty());
        assertEquals(CourseTestSupport.LESSON_ID, opened.get(0).item.channelId);
        assertEquals(1, opened.get(0).cardIndex);

        tap(host, R.id.iv_course_select_page_lesson2);
        Intent exam = shadowOf(host).getNextStartedActivity();
        assertEquals(CourseExamActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals(2, exam.getIntExtra("slot", 0));
    }
}
