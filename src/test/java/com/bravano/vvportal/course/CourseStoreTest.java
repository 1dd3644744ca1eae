/*
 * Drives the store's course page end to end under Robolectric against a local portal server.
 * CourseTestSupport starts the server, launches the app, logs in and taps the course open, and
 * each test then finds pager pages by their titles. The first test waits for the stars, which
 * arrive after the page text, checks the unit and lesson titles and the page counter, then taps
 * the left button to leave the course. The second presses Back through the log-in panel, the menu
 * and the course. It then runs the upload service by hand and unpacks each new password-protected
 * zip to check the statistics log. Time moves only when the tests idle the main looper.
 */
package com.bravano.vvportal.course;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.record.RecordIntentService;
import com.publish.azRD933.R;

import net.lingala.zip4j.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A course opened from the store: its units and lessons come from the server with the book's info, its stars from the card list. */
@RunWith(RobolectricTestRunner.class)
public class CourseStoreTest {

    /**
     * Reads the text of a view found by id inside one pager page; a missing id or a view that is
     * not a TextView throws, which fails the test.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Tells which star image a page shows by the resource id its drawable was created from, as
     * Robolectric's shadow records it; 0 means no drawable yet, so a wait on this value keeps
     * polling.
     */
    private static int star(View page) {
        ImageView star = page.findViewById(R.id.iv_course_select_page_star2);
        return star.getDrawable() == null ? 0 : shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void courseFromTheStoreShowsItsUnitsLessonsAndStars() throws Exception {
        CourseTestSupport.startServer();
        BookStoreActivity store = CourseTestSupport.openFromStore();

        // Each poll moves the clock on 100 ms until the Fruits page shows the two-star image; the
        // text checks run after this so they never read a page that is still filling.
        TestWait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return star(CourseTestSupport.page(store, "Fruits")) == R.mipmap.card_star_2;
        });
        View fruits = CourseTestSupport.page(store, "Fruits");
        assertEquals("Fruit cards", text(fruits, R.id.tv_course_select_page_first));
        assertEquals("Fruit test", text(fruits, R.id.tv_course_select_page_lesson2));
        View animals = CourseTestSupport.page(store, "Animals");
        assertEquals("Animal cards", text(animals, R.id.tv_course_select_page_first));
        // The counter shows the current page over the page count: Fruits is the first of the two
        // pages, Animals the second.
        assertEquals("1/2", ((TextView) store.findViewById(R.id.tv_course_select_top)).getText().toString());
        // Checked against the string resource rather than literal text, so a change of wording in
        // the resources does not break the test.
        assertEquals(store.getString(R.string.course_select_release_right),
                ((TextView) store.findViewById(R.id.tv_course_select_load_right)).getText().toString());

        // Resets the tap statics and moves the clock on first; otherwise the throttle or the
        // debouncer could swallow this click.
        CourseTestSupport.readyForTap();
        store.findViewById(R.id.btn_course_select_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty back stack shows the left button took the course off the store's fragment
        // stack.
        assertEquals(0, store.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void backClosesTheMenuFirstAndLeavingUploadsTheStatistics() throws Exception {
        PortalServer server = CourseTestSupport.startServer();
        BookStoreActivity store = CourseTestSupport.openFromStore();

        // A lesson and a test opened, then Back: it closes the menu first, then leaves the course.
        CourseTestSupport.tapLesson(store, R.id.group_course_select_page_cpb);
        // tapLesson calls readyForTap itself, so the second tap is not dropped as too soon after
        // the first; both taps should appear in the statistics checked at the end.
        CourseTestSupport.tapLesson(store, R.id.iv_course_select_page_lesson2);
        CourseTestSupport.readyForTap();
        // The center button opens the menu that the second Back press closes.
        store.findViewById(R.id.btn_course_select_center).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The log-in panel a locked lesson opens over the course is closed by Back first.
        store.openLoginPage();
        shadowOf(Looper.getMainLooper()).idle();
        // The first Back removes the log-in panel, which sits in android.R.id.content, so
        // afterwards no fragment is found there.
        store.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, store.getSupportFragmentManager().findFragmentById(android.R.id.content));
        // The second Back closes the menu; the course still holds its one back-stack entry.
        store.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, store.getSupportFragmentManager().getBackStackEntryCount());
        // The third Back leaves the course and empties the back stack, which also starts the
        // upload service read below.
        store.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, store.getSupportFragmentManager().getBackStackEntryCount());

        // The course's session, the lesson and the test opened reach the statistics path.
        File sent = new File(server.uploads, "temp");
        // Zips already in the folder from earlier tests are noted so only this test's uploads are
        // unpacked; with no folder yet, the list is empty.
        List<String> before = sent.exists() ? Arrays.asList(sent.list()) : Arrays.asList();
        // Robolectric records started services without running them, so the intent is taken from
        // the application and handled synchronously here.
        Intent upload = shadowOf(VVPApplication.instance).getNextStartedService();
        Robolectric.buildIntentService(RecordIntentService.class, upload).handleIntent();
        StringBuilder log = new StringBuilder();
        // Each new zip has a .txt of the same base name holding its password, and each archive's
        // statistic.log is appended, so the log may join several uploads.
        for (File zip : sent.listFiles((dir, name) -> name.endsWith(".zip") && !before.contains(name))) {
            String password = new String(Files.readAllBytes(new File(sent, zip.getName().replace(".zip", ".txt")).toPath()), StandardCharsets.UTF_8);
            File out = Files.createTempDirectory("statistic").toFile();
            new ZipFile(zip, password.toCharArray()).extractAll(out.getPath());
            log.append(new String(Files.readAllBytes(new File(out, "statistic.log").toPath()), StandardCharsets.UTF_8));
        }
        // (?s) lets .* cross lines, while [^\n]* keeps openOrClose 2 on the same line as the
        // open_close_book queue, so both must sit in one record.
        assertTrue(log.toString(), log.toString().matches("(?s).*\"queue\":\"open_close_book\"[^\\n]*\"openOrClose\":2.*"));
        // Both click_video and click_link records must appear; they come from the lesson and test
        // taps made earlier.
        assertTrue(log.toString().contains("\"queue\":\"click_video\""));
        assertTrue(log.toString().contains("\"queue\":\"click_link\""));
    }
}
