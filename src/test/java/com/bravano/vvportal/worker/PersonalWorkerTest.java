package com.bravano.vvportal.worker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.entity.MessageItem;
import com.bravano.vvportal.network.ApiCallback;
import com.bravano.vvportal.network.ApiClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PersonalWorkerTest {
    private final List<Intent> broadcasts = new CopyOnWriteArrayList<>();
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };

    @Before
    public void setUp() throws Exception {
        PortalServer server = PortalServer.local();
        VVPApplication.instance.useHttps = false;
        VVPApplication.instance.appInfo.sessionToken = server.openSession("test-device");
        IntentFilter filter = new IntentFilter();
        for (String a : new String[]{"activate_success", "activate_fail", "personal_message_message_success",
                "personal_message_message_fail", "get_service_success", "get_service_fail", "personal_user_info_success"}) {
            filter.addAction(a);
        }
        BroadcastSender.registerReceiver(receiver, filter);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        BroadcastSender.unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void on(DownloadBookEvent e) { events.add(e); }

    @Subscribe
    public void on(BookDetailEvent e) { events.add(e); }

    private Intent next() {
        TestWait.until(() -> !broadcasts.isEmpty());
        return broadcasts.remove(0);
    }

    @Test
    public void activationBuysTheBookOnce() {
        TestSteps.logIn();
        PersonalWorker.requestBookDetail("FOX-2024", 1001, 1, 0, 0, "CNY", "12.00", null);
        assertEquals("activate_success", next().getAction());
        PersonalWorker.requestBookDetail("FOX-2024", 1001, 1, 0, 0, "CNY", "12.00", null);
        Intent again = next();
        assertEquals("activate_fail", again.getAction());
        assertEquals(3006, again.getIntExtra("API_RESULT", 0));

    }

    @Test
    @SuppressWarnings("unchecked")
    public void personalCentreJobs() {
        TestSteps.logIn();
        PersonalWorker.loadPersonalData("msg", 81, false, 0, 10);
        Intent messages = next();
        assertEquals("personal_message_message_success", messages.getAction());
        ArrayList<MessageItem> list = (ArrayList<MessageItem>) messages.getSerializableExtra("KEY_WORKER_DATA");
        assertEquals("New books", list.get(0).title);
        assertEquals(2, list.size());

        PersonalWorker.submitPersonalAction(81, 1, "read");
        assertEquals("personal_message_message_success", next().getAction());
        PersonalWorker.submitPersonalAction(81, 99, "read");
        assertEquals("personal_message_message_fail", next().getAction());

        PersonalWorker.checkService("SCHOOL-7", 1);
        assertEquals("get_service_success", next().getAction());
        assertEquals(2, TestSteps.count("SELECT COUNT(*) FROM service WHERE school_id = 7"));
        PersonalWorker.checkService("NOPE", 1);
        assertEquals("get_service_fail", next().getAction());

        ApiClient.submitEditInfo(1, "Fox Reader", new ApiCallback() {
            @Override
            public void onSuccess(String body, Map<String, String> headers) {
                PersonalWorker.updatePersonalInfo(80, body, headers);
            }

            @Override
            public void onError(Throwable error) {
            }
        });
        Intent edited = next();
        assertEquals("personal_user_info_success", edited.getAction());
        assertEquals(0, edited.getSerializableExtra("KEY_WORKER_DATA"));
        assertEquals("Fox Reader", VVPApplication.instance.account.nickname);

        PersonalWorker.downloadBook(false, 1001, "t", true, 10, false, 3);
        PersonalWorker.fetchBookDetail(false, false, 1002, "t");
        TestWait.until(() -> events.size() == 2);
        for (Object e : events) {
            assertTrue(e instanceof DownloadBookEvent ? ((DownloadBookEvent) e).success && ((DownloadBookEvent) e).body.contains("\"version\":3")
                    : ((BookDetailEvent) e).success && ((BookDetailEvent) e).body.contains("Moon Tales"));
        }
    }
}
