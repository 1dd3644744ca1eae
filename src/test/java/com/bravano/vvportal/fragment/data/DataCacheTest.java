package com.bravano.vvportal.fragment.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.event.bookshelf.ShelfDataEvent;
import com.bravano.vvportal.worker.LoginWorker;
import com.bravano.vvportal.worker.SearchWorker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataCacheTest {
    private final List<Object> answers = new CopyOnWriteArrayList<>();

    @Subscribe
    public void on(ShelfDataEvent e) { answers.add(e); }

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

    private Intent ask(String request, String answer) {
        return await(answer, () -> BroadcastSender.sendBroadcast(new Intent(request)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theStoresRequestsAreAnsweredFromTheDatabase() throws Exception {
        VVPApplication.instance.useHttps = false;
        VVPApplication.instance.appInfo.sessionToken = PortalServer.local().openSession("test-device");
        Robolectric.buildActivity(BookStoreActivity.class).setup();
        Map<String, String> form = new HashMap<>();
        form.put("account", "reader01");
        form.put("password", "secret01");
        LoginWorker.loginAccount(false, null, form);
        TestWait.until(() -> VVPApplication.instance.account != null);

        await("search_keyword_success_d", () -> SearchWorker.searchKeywords(90, "", "_d"));
        assertEquals(4, ((ArrayList<String>) ask("search_get_keyword", "search_return_keyword").getSerializableExtra("KEY_DATA_FRAG_DATA")).size());
        ArrayList<?> purchases = (ArrayList<?>) ask("per_get_purchase", "per_return_purchase").getSerializableExtra("KEY_DATA_FRAG_DATA");
        assertTrue(String.valueOf(purchases), purchases.isEmpty());

        EventBus.getDefault().register(this);
        BroadcastSender.sendBroadcast(new Intent("BS_GET_DATA").putExtra("KEY_BS_UPDATE_FLAG", true));
        TestWait.until(() -> !answers.isEmpty());
        ShelfDataEvent shelf = (ShelfDataEvent) answers.remove(0);
        assertTrue(shelf.force);
        assertTrue(shelf.books.isEmpty());
        EventBus.getDefault().unregister(this);
    }
}
