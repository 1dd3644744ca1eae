package com.bravano.vvportal.viewer;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.activity.SplashActivity;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.publish.azRD933.R;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Opens books by a tap in the store against the stand-in server, and works the readers' menus. */
public final class ReaderTestSupport {
    /**
     * The tag the reader menus are shown under.
     */
    private static final String MENU = "reader_menu";

    /**
     * Set by signIn, and load taps in this store, so signIn must run first in every test.
     */
    private static BookStoreActivity store;

    /** The store as the launch opens it, with a new member signed in. */
    public static BookStoreActivity signIn() {
        // Set before the launch, so everything the app requests from then on uses plain http.
        VVPApplication.instance.useHttps = false;
        store = (BookStoreActivity) TestSteps.launch(new SplashActivity[1]);
        TestSteps.signUp();
        return store;
    }

    /** The loading screen a tap on the book in the store starts; run until it ends. */
    public static ViewerLoadingActivity load(String name) {
        TestSteps.tapInStore(store, name);
        // Under Robolectric the tap only records the intent, so the loading screen is built from
        // it by hand.
        Intent intent = shadowOf(store).getNextStartedActivity();
        ViewerLoadingActivity loading = Robolectric.buildActivity(ViewerLoadingActivity.class, intent).setup().get();
        // Returns once the loading screen finishes, whether it started a reader or failed.
        TestWait.until(loading::isFinishing);
        return loading;
    }

    /** The reader the loading screen opened. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(String name) throws Exception {
        // The reader class is read from the intent, so one helper serves both readers. If the
        // caller's T does not match, the assignment throws ClassCastException.
        Intent reader = shadowOf(load(name)).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(reader.getComponent().getClassName());
        return Robolectric.buildActivity(cls, reader).setup().get();
    }

    /** The page number the controls show. */
    public static int shownPage(Activity reader) {
        // The page label reads "current/total", for example "3/4" gives 3.
        return Integer.parseInt(((TextView) reader.findViewById(R.id.pageNumber)).getText().toString().split("/")[0]);
    }

    /** A finger drawn across the page's middle from x1 to x2 (a tap where they are equal). */
    public static void touch(Activity reader, float x1, float x2) {
        // Callers pass x as fractions of the width; y is fixed at half the page height.
        float y = reader.findViewById(R.id.reader_page_view).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
        // The move passes through the midpoint, for example 0.8w to 0.2w moves via 0.5w. The
        // events are spaced 20 ms apart under the same down time.
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y, 0));
        reader.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x2, y, 0));
    }

    public static void waitClosed(FragmentActivity reader) {
        TestWait.until(() -> reader.getSupportFragmentManager().findFragmentByTag(MENU) == null);
    }

    /** Opens the reader's menu with the footer button and shows its page (tab). */
    public static DialogFragment openMenu(FragmentActivity reader, int page) {
        // Any earlier menu must be gone first; otherwise the tag lookup below could return the old
        // one.
        waitClosed(reader);
        reader.findViewById(R.id.btn_footer_menu).performClick();
        TestWait.until(() -> reader.getSupportFragmentManager().findFragmentByTag(MENU) != null);
        DialogFragment menu = (DialogFragment) reader.getSupportFragmentManager().findFragmentByTag(MENU);
        ViewPager pager = menu.requireView().findViewById(R.id.pager_menu);
        // Switched without smooth scrolling, so the tab is current at once; the wait is for its
        // page view to be added.
        pager.setCurrentItem(page, false);
        TestWait.until(() -> pager.getChildCount() > 0);
        return menu;
    }

    /** The row at position of the list shown on the menu's page, once laid out. */
    public static View row(DialogFragment menu, int listId, int position) {
        View[] row = new View[1];
        TestWait.until(() -> {
            RecyclerView list = menu.requireView().findViewById(listId);
            if (list == null || list.getAdapter() == null) {
                return false;
            }
            // The list is measured and laid out by hand at 480x800, so view holders exist. A
            // position that does not fit in that size stays null and keeps the wait going.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            row[0] = holder == null ? null : holder.itemView;
            return row[0] != null;
        });
        return row[0];
    }
}
