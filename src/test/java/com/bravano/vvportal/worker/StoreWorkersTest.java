package com.bravano.vvportal.worker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.entity.Book;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class StoreWorkersTest {
    private final List<Intent> broadcasts = new CopyOnWriteArrayList<>();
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
        for (String a : new String[]{"activate_success", "activate_fail", "get_buy_list_success", "get_buy_list_fail",
                "personal_message_message_success", "personal_message_message_fail", "get_service_success", "get_service_fail",
                "personal_user_info_success", "search_keyword_success_t", "search_search_success_t", "more_success_t"}) {
            filter.addAction(a);
        }
        BroadcastSender.registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        BroadcastSender.unregisterReceiver(receiver);
    }

    private Intent next() {
        TestWait.until(() -> !broadcasts.isEmpty());
        return broadcasts.remove(0);
    }

    @Test
    public void theBuyListHoldsWhatTheMemberBought() throws Exception {
        TestSteps.logIn();
        String uid = String.valueOf(VVPApplication.instance.account.userId);
        post("/Book/activate", "sign=OWL-2024&user_token=" + VVPApplication.instance.account.token);
        BuyListWorker.fetchBuyList(uid, 0);
        assertEquals("get_buy_list_success", next().getAction());
        assertEquals(1, TestSteps.count("SELECT COUNT(*) FROM purchase WHERE book_id = 1003 AND member_id = " + uid));
        BuyListWorker.fetchBuyList("1", 0);
        assertEquals("get_buy_list_fail", next().getAction());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void searchAndMoreStoreWhatTheyFind() {
        SearchWorker.searchKeywords(90, "", "_t");
        Intent words = next();
        assertEquals("search_keyword_success_t", words.getAction());
        assertEquals(4, ((ArrayList<String>) words.getSerializableExtra("KEY_WORKER_DATA")).size());
        assertEquals(4, TestSteps.count("SELECT COUNT(*) FROM search_keyword"));

        SearchWorker.searchBooks(91, "OWL", "_t");
        ArrayList<Book> books = (ArrayList<Book>) next().getSerializableExtra("KEY_WORKER_DATA");
        assertEquals("Night Owl", books.get(0).name);
        assertEquals(1, TestSteps.count("SELECT COUNT(*) FROM search_record WHERE keyword = 'OWL'"));

        MoreWorker.fetchMoreData("_t", "{\"code\":1,\"data\":{\"books\":[{\"book_id\":2001,\"book_type\":1,\"book_name\":\"More Foxes\"}]}}");
        ArrayList<Book> more = (ArrayList<Book>) next().getSerializableExtra("KEY_WORKER_DATA");
        assertNotNull(more.get(0));
        assertEquals("More Foxes", more.get(0).name);
    }

    /** A request of the app's API made by the test itself. */
    private static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + PortalServer.local().host() + PortalServer.API + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write((form + "&token=" + VVPApplication.instance.appInfo.sessionToken).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }
}
