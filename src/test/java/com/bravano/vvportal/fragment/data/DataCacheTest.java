package com.bravano.vvportal.fragment.data;

import android.content.Intent;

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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataCacheTest {
    private final List<Object> answers = new CopyOnWriteArrayList<>();

    @Subscribe
    public void on(ShelfDataEvent e) { answers.add(e); }

    @Subscribe
    public void on(SeriesInfoEvent e) { answers.add(e); }

    /** The first answer of the type (store activities of earlier tests in this process may answer too). */
    private <T> T next(Class<T> type) {
        TestWait.until(() -> answers.stream().anyMatch(type::isInstance));
        Object found = answers.stream().filter(type::isInstance).findFirst().get();
        answers.clear();
        return type.cast(found);
    }

    private Intent ask(String request, String answer) {
        return TestSteps.await(answer, () -> BroadcastSender.sendBroadcast(new Intent(request)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theStoresRequestsAreAnsweredFromTheDatabase() throws Exception {
        VVPApplication.instance.useHttps = false;
        VVPApplication.instance.appInfo.sessionToken = PortalServer.local().openSession("test-device");
        BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
        RecyclerView page = store.findViewById(R.id.page_list);
        TestSteps.logIn();

        TestSteps.await("search_keyword_success_d", () -> SearchWorker.searchKeywords(90, "", "_d"));
        assertEquals(4, ((ArrayList<String>) ask("search_get_keyword", "search_return_keyword").getSerializableExtra("KEY_DATA_FRAG_DATA")).size());
        assertTrue(ask("per_get_purchase", "per_return_purchase").getSerializableExtra("KEY_DATA_FRAG_DATA") instanceof ArrayList);

        EventBus.getDefault().register(this);
        BroadcastSender.sendBroadcast(new Intent("BS_GET_DATA").putExtra("KEY_BS_UPDATE_FLAG", true));
        next(ShelfDataEvent.class);

        // The series the store page stored, with its books.
        TestWait.until(() -> page.getAdapter().getItemCount() == 2);
        BroadcastSender.sendBroadcast(new Intent("BS_SERIES_GET_DATA").putExtra("KEY_BOOKSHELF_SERIES_ID", 501));
        next(SeriesInfoEvent.class);
        EventBus.getDefault().unregister(this);
    }
}
