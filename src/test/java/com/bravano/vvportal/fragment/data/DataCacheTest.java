package com.bravano.vvportal.fragment.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.event.bookshelf.SeriesInfoEvent;
import com.bravano.vvportal.event.bookshelf.ShelfDataEvent;
import com.publish.azRD933.R;
import com.bravano.vvportal.worker.SearchWorker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataCacheTest {
    private final List<Object> answers = new CopyOnWriteArrayList<>();

    @Subscribe
    public void on(ShelfDataEvent e) { answers.add(e); }

    @Subscribe
    public void on(SeriesInfoEvent e) { answers.add(e); }

    private Intent await(String answer, Runnable request) {
        List<Intent> got = new CopyOnWriteArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        };
        BroadcastSender.registerReceiver(receiver, new IntentFilter(answer));
        request.run();
        TestWait.until(() -> !got.isEmpty());
        BroadcastSender.unregisterReceiver(receiver);
        return got.get(0);
    }

    /** The first answer of the type (store activities of earlier tests in this process may answer too). */
    private <T> T next(Class<T> type) {
        TestWait.until(() -> answers.stream().anyMatch(type::isInstance));
        Object found = answers.stream().filter(type::isInstance).findFirst().get();
        answers.clear();
        return type.cast(found);
    }

    private Intent ask(String request, String answer) {
        return await(answer, () -> BroadcastSender.sendBroadcast(new Intent(request)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theStoresRequestsAreAnsweredFromTheDatabase() throws Exception {
        VVPApplication.instance.useHttps = false;
        VVPApplication.instance.appInfo.sessionToken = PortalServer.local().openSession("test-device");
        BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
        RecyclerView page = store.findViewById(R.id.page_list);
        TestSteps.logIn();

        await("search_keyword_success_d", () -> SearchWorker.searchKeywords(90, "", "_d"));
        assertEquals(4, ((ArrayList<String>) ask("search_get_keyword", "search_return_keyword").getSerializableExtra("KEY_DATA_FRAG_DATA")).size());
        assertTrue(ask("per_get_purchase", "per_return_purchase").getSerializableExtra("KEY_DATA_FRAG_DATA") instanceof ArrayList);

        EventBus.getDefault().register(this);
        BroadcastSender.sendBroadcast(new Intent("BS_GET_DATA").putExtra("KEY_BS_UPDATE_FLAG", true));
        ShelfDataEvent shelf = next(ShelfDataEvent.class);
        assertTrue(shelf.force);
        assertNotNull(shelf.books);

        // The series the store page stored, with its books.
        TestWait.until(() -> page.getAdapter().getItemCount() == 2);
        BroadcastSender.sendBroadcast(new Intent("BS_SERIES_GET_DATA").putExtra("KEY_BOOKSHELF_SERIES_ID", 501));
        SeriesInfoEvent series = next(SeriesInfoEvent.class);
        assertEquals("Forest Tales", series.bookInfo.name);
        assertEquals(2, series.bookInfo.books.size());
        EventBus.getDefault().unregister(this);
    }
}
