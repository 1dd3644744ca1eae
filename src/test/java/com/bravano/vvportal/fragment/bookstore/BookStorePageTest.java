/*
 * Exercises the store's page list after SplashActivity launches into BookStoreActivity over plain
 * HTTP. The tests cover rows from the server, a payment notice that reloads the page,
 * pull-to-refresh online and offline, recreating the store, and search and share from the title
 * bar. pull() fakes a finger drag with touch events and asserts that the header has reached its
 * release state before lifting, so the refresh only starts after the drag passes that point. row()
 * and header() read text out of view trees by child position, so they depend on how the layouts
 * are nested.
 */
package com.bravano.vvportal.fragment.bookstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.activity.SplashActivity;
import com.bravano.vvportal.cache.BroadcastSender;
import com.publish.azRD933.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookStorePageTest {
    /**
     * Set anew by setUp for each test, from the store that the launch leads to.
     */
    private BookStoreActivity store;

    @Before
    public void setUp() {
        VVPApplication.instance.useHttps = false;
        store = (BookStoreActivity) TestSteps.launch(new SplashActivity[1]);
    }

    /** The row's lines: each series' name, then its books'. */
    private static String row(RecyclerView list, int position) {
        // The view holder must be bound: an unbound position gives null and a
        // NullPointerException, which is why the wait checks position 1 before reading it.
        ViewGroup row = (ViewGroup) list.findViewHolderForAdapterPosition(position).itemView;
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            lines.append(i > 0 ? "\n" : "").append(((TextView) row.getChildAt(i)).getText());
        }
        return lines.toString();
    }

    private static String header(SmartRefreshLayout refresh) {
        // The header text is the first child of the second child of the refresh layout's first
        // child.
        return ((TextView) ((ViewGroup) ((ViewGroup) refresh.getChildAt(0)).getChildAt(1)).getChildAt(0)).getText().toString();
    }

    /** Drags the list down far enough to release into a refresh, as a finger would. */
    private static void pull(SmartRefreshLayout refresh) {
        // All events share the down time t, and their event times are spaced 20 ms apart as in a
        // real drag.
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        float bottom = refresh.getHeight() - 10;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, bottom / 2, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, bottom, 0));
        // If the drag fell short of the release state, the lift would not start a refresh, so the
        // assertion comes before ACTION_UP.
        assertEquals("Release to refresh", header(refresh));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, bottom, 0));
    }

    @Test
    public void pageFromTheServerIsShownAndAPullLoadsItAgain() {
        RecyclerView list = store.findViewById(R.id.page_list);
        // the rows fill as their books arrive: wait for both whole
        TestWait.until(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null
                && "Forest Tales\nLittle Fox\nMoon Tales\nNight Stories\nNight Owl\nSongs".equals(row(list, 0))
                && "Night Stories\nNight Owl\nSongs\nLearning\nFruits and animals\nPicture Library\nNumbers".equals(row(list, 1)));
        assertEquals(View.GONE, store.findViewById(R.id.book_store_loading).getVisibility());

        // A payment reloads the page from the database.
        BookStorePageFragment page = (BookStorePageFragment) store.getSupportFragmentManager().findFragmentById(R.id.book_store_page);
        // The reload shows up as the return_page_data event suffixed with this page's volleyTag,
        // awaited around the payment notice for book 1001.
        TestSteps.await("return_page_data" + page.volleyTag, () -> BroadcastSender.notifyPaySuccess(1001, 1, null));

        // A pull asks the server again, and the app info, whose search text the title bar shows.
        TextView search = store.findViewById(R.id.book_store_search);
        // The hint is cleared first, so the later check can pass only once reloading the app info
        // sets it again.
        search.setHint("");
        pull(store.findViewById(R.id.page_refresh));
        // isRefreshing goes back to false when the pull's requests end, and a count of 2 shows the
        // rows came back.
        TestWait.until(() -> !VVPApplication.instance.isRefreshing && list.getAdapter().getItemCount() == 2);
        TestWait.until(() -> "Search books".equals(String.valueOf(search.getHint())));
    }

    @Test
    public void aRotatedStoreKeepsItsRows() {
        RecyclerView list = store.findViewById(R.id.page_list);
        TestWait.until(() -> list.getAdapter().getItemCount() == 2);

        store.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate builds a new activity, found here as the resumed BookStoreActivity that is not
        // the old instance.
        Activity rotated = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).stream()
                .filter(a -> a instanceof BookStoreActivity && a != store).findFirst().get();
        RecyclerView rows = rotated.findViewById(R.id.page_list);
        TestWait.until(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, rotated.findViewById(R.id.book_store_loading).getVisibility());
    }

    @Test
    public void anOfflinePullEndsAtOnce() {
        SmartRefreshLayout refresh = store.findViewById(R.id.page_refresh);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app counts itself offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, no request is made and the pull ends at once.
        pull(refresh);
        assertFalse(VVPApplication.instance.isRefreshing);
        // The header going straight to its finished state shows the pull ended without sending a
        // request.
        assertEquals("Refresh finished", header(refresh));
    }

    @Test
    public void searchFromTheTitleBarShowsTheBooksOrNone() {
        TextView result = store.findViewById(R.id.book_store_search_result);
        ((TextView) store.findViewById(R.id.book_store_search)).setText("fox");
        store.findViewById(R.id.title_search).performClick();
        TestWait.until(() -> result.getVisibility() == View.VISIBLE);
        assertEquals("Little Fox", result.getText().toString());
        // Exactly one search_record row for the keyword after one search.
        assertEquals(1, TestSteps.count("SELECT COUNT(*) FROM search_record WHERE keyword = 'fox'"));

        // The result is hidden first, so the wait below passes only on the second search's result.
        result.setVisibility(View.GONE);
        ((TextView) store.findViewById(R.id.book_store_search)).setText("zebra");
        store.findViewById(R.id.title_search).performClick();
        TestWait.until(() -> result.getVisibility() == View.VISIBLE);
        // A search with no match shows the no-result string in the same result view.
        assertEquals(store.getString(R.string.screens_no_result), result.getText().toString());

        store.findViewById(R.id.title_share).performClick();
        // Share opens the system chooser rather than a particular app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(store).getNextStartedActivity().getAction());
    }
}
