package com.bravano.vvportal.fragment.bookstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.event.PaySuccessEvent;
import com.publish.azRD933.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookStorePageTest {
    @Before
    public void setUp() throws Exception {
        PortalServer server = PortalServer.local();
        VVPApplication.instance.useHttps = false;
        VVPApplication.instance.appInfo.sessionToken = server.openSession("test-device");
    }

    private static BookStoreActivity start(int pageId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookStoreActivity.class).putExtra("PAGE_DATA_ID", pageId);
        return Robolectric.buildActivity(BookStoreActivity.class, intent).setup().get();
    }

    /** The row's lines: each series' name, then its books'. */
    private static String row(RecyclerView list, int position) {
        ViewGroup row = (ViewGroup) list.findViewHolderForAdapterPosition(position).itemView;
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            lines.append(i > 0 ? "\n" : "").append(((TextView) row.getChildAt(i)).getText());
        }
        return lines.toString();
    }

    private static String header(SmartRefreshLayout refresh) {
        return ((TextView) ((ViewGroup) ((ViewGroup) refresh.getChildAt(0)).getChildAt(1)).getChildAt(0)).getText().toString();
    }

    /** Drags the list down far enough to release into a refresh, as a finger would. */
    private static void pull(SmartRefreshLayout refresh) {
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        float bottom = refresh.getHeight() - 10;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, bottom / 2, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, bottom, 0));
        assertEquals("Release to refresh", header(refresh));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, bottom, 0));
    }

    @Test
    public void pageFromTheServerIsShownAndAPullLoadsItAgain() {
        BookStoreActivity activity = start(1);
        RecyclerView list = activity.findViewById(R.id.page_list);
        TestWait.until(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null
                && !row(list, 0).isEmpty());
        assertEquals("Forest Tales\nLittle Fox\nMoon Tales\nNight Stories\nNight Owl\nSongs", row(list, 0));
        assertEquals("Night Stories\nNight Owl\nSongs\nLearning\nFruits and animals\nPicture Library\nNumbers", row(list, 1));
        assertEquals(View.GONE, activity.findViewById(R.id.book_store_loading).getVisibility());

        // A payment reloads the page from the database, here emptied.
        DatabaseManager.getInstance().openDatabase().delete("channel", null, null);
        DatabaseManager.getInstance().closeDatabase();
        EventBus.getDefault().post(new PaySuccessEvent(1001, 1));
        TestWait.until(() -> list.getAdapter().getItemCount() == 0);

        // A pull asks the server again, and the app info, whose search text the title bar shows.
        TextView search = activity.findViewById(R.id.book_store_search);
        search.setHint("");
        pull(activity.findViewById(R.id.page_refresh));
        TestWait.until(() -> !VVPApplication.instance.isRefreshing && TestSteps.count("SELECT COUNT(*) FROM channel WHERE channel_location = 1") == 2 && list.getAdapter().getItemCount() == 2);
        TestWait.until(() -> "Search books".equals(String.valueOf(search.getHint())));
    }

    @Test
    public void aRotatedStoreKeepsItsRows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookStoreActivity.class).putExtra("PAGE_DATA_ID", 1);
        ActivityController<BookStoreActivity> store = Robolectric.buildActivity(BookStoreActivity.class, intent).setup();
        RecyclerView list = store.get().findViewById(R.id.page_list);
        TestWait.until(() -> list.getAdapter().getItemCount() == 2);

        store.recreate();
        RecyclerView rotated = store.get().findViewById(R.id.page_list);
        TestWait.until(() -> rotated.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, store.get().findViewById(R.id.book_store_loading).getVisibility());
    }

    @Test
    public void aPullOnAnUnknownPageOrOfflineEndsEmpty() {
        BookStoreActivity activity = start(99);
        BookStorePageFragment page = (BookStorePageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.book_store_page);
        boolean[] failed = new boolean[1];
        BroadcastSender.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                failed[0] = true;
            }
        }, new IntentFilter("page_data_fail" + page.volleyTag));
        SmartRefreshLayout refresh = activity.findViewById(R.id.page_refresh);
        pull(refresh);
        TestWait.until(() -> failed[0] && !VVPApplication.instance.isRefreshing);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.page_list)).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.book_store_loading).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Offline, no request is made and the pull ends at once.
        pull(refresh);
        assertFalse(VVPApplication.instance.isRefreshing);
        assertEquals("Refresh finished", header(refresh));
    }

    @Test
    public void searchFromTheTitleBarShowsTheBooksOrNone() {
        BookStoreActivity activity = start(1);
        TextView result = activity.findViewById(R.id.book_store_search_result);
        ((TextView) activity.findViewById(R.id.book_store_search)).setText("fox");
        activity.findViewById(R.id.title_search).performClick();
        TestWait.until(() -> result.getVisibility() == View.VISIBLE);
        assertEquals("Little Fox", result.getText().toString());
        assertEquals(1, TestSteps.count("SELECT COUNT(*) FROM search_record WHERE keyword = 'fox'"));

        result.setVisibility(View.GONE);
        activity.onSearchSubmit("zebra", 0);
        TestWait.until(() -> result.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.screens_no_result), result.getText().toString());

        activity.findViewById(R.id.title_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
