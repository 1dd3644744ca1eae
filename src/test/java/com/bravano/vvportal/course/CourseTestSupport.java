package com.bravano.vvportal.course;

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
import com.publish.azRD933.R;

import java.lang.reflect.Field;
import java.time.Duration;

import butterknife.internal.DebouncingOnClickListener;
import portalserver.PortalServer;

import static org.robolectric.Shadows.shadowOf;

/** The stand-in server and its member, and the courses of its data tapped in the store. */
final class CourseTestSupport {
    static final int BOOK_ID = 501;
    static final int LESSON_ID = 7001;

    static PortalServer startServer() throws Exception {
        PortalServer server = PortalServer.local();
        // Set right after the server starts and before any launch, so the app's first requests
        // already go over plain HTTP.
        VVPApplication.instance.useHttps = false;
        return server;
    }

    static void login() {
        TestSteps.logIn();
    }

    /** The store as the launch opens it, the reader logged in, with the course tapped in it; its row, units and deck come from the server. */
    static BookStoreActivity openFromStore() {
        BookStoreActivity store = (BookStoreActivity) TestSteps.launch(new SplashActivity[1]);
        login();
        openCourse(store);
        return store;
    }

    static void openCourse(BookStoreActivity store) {
        // The default course opens on its "Fruits" page.
        openCourse(store, "Fruits and animals", "Fruits");
    }

    /** The course of the given name tapped in the store, once it shows its page of the given name. */
    static void openCourse(BookStoreActivity store, String course, String name) {
        TestSteps.tapInStore(store, course);
        // The course page shows its data 300 ms after loading it: the clock is moved on while waiting.
        TestWait.until(() -> {
            // At 100 ms per check, the 300 ms delay has passed after three checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return page(store, name) != null;
        });
    }

    /** The course pager's page of the given name, or null. */
    static View page(BookStoreActivity store, String name) {
        ViewGroup pager = store.findViewById(R.id.vp_course_select);
        // A missing pager gives null rather than an exception, so this works as a wait condition
        // before the course page exists.
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            TextView title = pager.getChildAt(i).findViewById(R.id.tv_course_select_page_name);
            // Only a whole title matches. contentEquals compares the CharSequence as it stands.
            if (title != null && name.contentEquals(title.getText())) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** A tap on the given lesson of the Fruits page; what the course starts for it. */
    static Intent tapLesson(BookStoreActivity store, int id) throws Exception {
        return tapLesson(store, "Fruits", id);
    }

    static Intent tapLesson(BookStoreActivity store, String name, int id) throws Exception {
        readyForTap();
        // The page must already be shown; a null page throws here.
        page(store, name).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Consumes the started intent. It is null when the tap opened nothing.
        return shadowOf(store).getNextStartedActivity();
    }

    /**
     * The app's click throttle and ButterKnife's debouncer keep their last tap in statics, which may come from an
     * earlier test's clock and main looper: both are reset, and the clock moved past the click interval.
     */
    static void readyForTap() throws Exception {
        Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // 0 makes the last tap look long past to the throttle.
        last.setLong(null, 0);
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // Turned back on here, since an earlier test's looper may never have run the post that
        // re-enables it.
        enabled.setBoolean(null, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
