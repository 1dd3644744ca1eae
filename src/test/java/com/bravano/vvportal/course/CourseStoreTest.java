package com.bravano.vvportal.course;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.worker.BookLauncher;
import com.publish.azRD933.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A course opened from the store: its units and lessons come from the server with the book's info, its stars from the card list. */
@RunWith(RobolectricTestRunner.class)
public class CourseStoreTest {

    /** The pager's page of the given name, or null. */
    private static View page(BookStoreActivity store, String name) {
        ViewGroup pager = store.findViewById(R.id.vp_course_select);
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            TextView title = pager.getChildAt(i).findViewById(R.id.tv_course_select_page_name);
            if (title != null && name.contentEquals(title.getText())) return pager.getChildAt(i);
        }
        return null;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int star(View page) {
        ImageView star = page.findViewById(R.id.iv_course_select_page_star2);
        return star.getDrawable() == null ? 0 : shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void courseFromTheStoreShowsItsUnitsLessonsAndStars() throws Exception {
        CourseTestSupport.startServer();
        CourseTestSupport.login();
        // The course's row as the store keeps it; its units are not on the device.
        ContentValues row = new ContentValues();
        row.put("book_is_free", 1);
        CourseTestSupport.storeBook(row);
        ClassroomDbHolder.getInstance().openDatabase().db.delete("course_info", "book_id =?", new String[]{String.valueOf(CourseTestSupport.BOOK_ID)});
        ClassroomDbHolder.getInstance().closeDatabase();

        BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
        Book course = new Book();
        course.id = CourseTestSupport.BOOK_ID;
        course.type = 10;
        BookLauncher.getInstance().openBookItem(store, course);

        // The course page shows its data 300 ms after loading it: the clock is moved on while waiting.
        TestWait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return page(store, "Fruits") != null && star(page(store, "Fruits")) == R.mipmap.card_star_2;
        });
        View fruits = page(store, "Fruits");
        assertEquals("Fruit cards", text(fruits, R.id.tv_course_select_page_first));
        assertEquals("Fruit test", text(fruits, R.id.tv_course_select_page_lesson2));
        View animals = page(store, "Animals");
        assertEquals("Animal cards", text(animals, R.id.tv_course_select_page_first));
        assertEquals("1/2", ((TextView) store.findViewById(R.id.tv_course_select_top)).getText().toString());
        assertEquals(store.getString(R.string.course_select_release_right),
                ((TextView) store.findViewById(R.id.tv_course_select_load_right)).getText().toString());

        CourseTestSupport.readyForTap();
        store.findViewById(R.id.btn_course_select_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, store.getSupportFragmentManager().getBackStackEntryCount());
    }
}
