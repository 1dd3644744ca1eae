package com.bravano.vvportal.course;

import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.activity.SplashActivity;
import com.publish.azRD933.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** A lesson of a course not bought (Numbers) tapped in the store: a member is told to buy it, a guest is asked to log in. */
@RunWith(RobolectricTestRunner.class)
public class CourseLessonTest {

    /** The course opened from the store and its lesson tapped, which opens nothing. */
    private static void tapLesson(BookStoreActivity store) throws Exception {
        CourseTestSupport.openCourse(store, "Numbers", "Counting");
        // A locked lesson starts no activity. The tap's outcome shows up instead as a toast or as
        // the log-in fragment.
        assertNull(CourseTestSupport.tapLesson(store, "Counting", R.id.group_course_select_page_cpb));
    }

    @Test
    public void lockedLessonsAskForPurchaseOrLogin() throws Exception {
        CourseTestSupport.startServer();
        // The launch runs from the splash, and the cast holds only if it ends on the store.
        BookStoreActivity store = (BookStoreActivity) TestSteps.launch(new SplashActivity[1]);
        CourseTestSupport.login();
        tapLesson(store);
        // The toast is read right after the tap, before anything else can show a newer one.
        assertEquals(store.getString(R.string.screens_buy_required), ShadowToast.getTextOfLatestToast());

        // Logged out, the course opens from what its first opening stored.
        store.backToBookStore();
        TestSteps.openPersonal(store).findViewById(R.id.personal_logout).performClick();
        // Logging out finishes later. Tapping while the account is still set would give the buy
        // toast again instead of the log-in panel.
        TestWait.until(() -> VVPApplication.instance.account == null);
        // Back closes the personal page, so the course is tapped again from the store.
        store.onBackPressed();
        tapLesson(store);
        assertNotNull(store.getSupportFragmentManager().findFragmentByTag("FRAG_FORCE_LOGIN"));
    }
}
