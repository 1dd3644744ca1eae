package com.bravano.vvportal.worker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.database.dao2.DistributorDao;
import com.bravano.vvportal.entity.Account;
import com.bravano.vvportal.login.event.BindAccountEvent;
import com.bravano.vvportal.login.event.LoginEvent;
import com.bravano.vvportal.login.event.LoginFailEvent;
import com.bravano.vvportal.login.event.LoginResultEvent;
import com.bravano.vvportal.login.event.RegisterResultEvent;
import com.bravano.vvportal.login.event.ResetPasswordEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private final List<Intent> broadcasts = new CopyOnWriteArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.local();
        VVPApplication.instance.useHttps = false;
        VVPApplication.instance.appInfo.sessionToken = server.openSession("test-device");
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter("edit_info_success");
        filter.addAction("edit_info_fail");
        filter.addAction("setting_logout_success");
        BroadcastSender.registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        BroadcastSender.unregisterReceiver(receiver);
    }

    @Subscribe
    public void on(RegisterResultEvent e) { events.add(e); }

    @Subscribe
    public void on(LoginResultEvent e) { events.add(e); }

    @Subscribe
    public void on(ResetPasswordEvent e) { events.add(e); }

    @Subscribe
    public void on(BindAccountEvent e) { events.add(e); }

    @Subscribe
    public void on(LoginEvent e) { events.add(e); }

    @Subscribe
    public void on(LoginFailEvent e) { events.add(e); }

    private <T> T next(Class<T> type) {
        TestWait.until(() -> !events.isEmpty());
        return type.cast(events.remove(0));
    }

    private static Map<String, String> form(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    @Test
    public void registerLogInResetPasswordAndBind() {
        String name = "u" + System.nanoTime(), phone = "139" + System.nanoTime() % 100000000L;
        LoginWorker.registerAccount(null, form("account", name, "password", "pw1", "phone", phone));
        assertEquals(1, next(RegisterResultEvent.class).result);
        assertEquals(name, VVPApplication.instance.account.account);
        assertTrue(VVPApplication.instance.account.isLoggedIn());

        LoginWorker.loginAccount(true, null, form("account", name, "password", "wrong"));
        LoginResultEvent wrong = next(LoginResultEvent.class);
        assertEquals(1002, wrong.result);
        assertTrue(wrong.needPost);

        LoginWorker.resetPassword(null, form("account", name, "phone", "100", "password", "pw2"));
        assertEquals(1006, next(ResetPasswordEvent.class).result);
        LoginWorker.resetPassword(null, form("account", name, "phone", phone, "password", "pw2"));
        assertEquals(1, next(ResetPasswordEvent.class).result);
        LoginWorker.loginAccount(false, null, form("account", name, "password", "pw2"));
        assertEquals(1, next(LoginResultEvent.class).result);

        LoginWorker.bindAccount(null, form("phone", "13800000001"));
        assertEquals(1004, next(BindAccountEvent.class).result);
        String newPhone = "137" + System.nanoTime() % 100000000L;
        LoginWorker.bindAccount(null, form("phone", newPhone));
        assertEquals(1, next(BindAccountEvent.class).result);
        assertEquals(newPhone, VVPApplication.instance.account.phone);
    }

    @Test
    public void parsedLoginCarriesTheCredentialsAndBadAnswersFail() throws Exception {
        String body = post("/Member/login", "account=reader01&password=secret01");
        LoginStateHelper.loginAsync(new HashMap<>(), body, "reader01", "secret01");
        LoginEvent event = next(LoginEvent.class);
        assertEquals(1, event.result);
        assertEquals("reader01", event.account);
        assertEquals("reader01", VVPApplication.instance.account.account);

        LoginStateHelper.loginAsync(new HashMap<>(), "<html>", "reader01", "secret01");
        assertEquals(0, next(LoginFailEvent.class).code);
    }

    @Test
    public void editInfoThenLogOut() throws Exception {
        String name = "e" + System.nanoTime();
        LoginWorker.registerAccount(null, form("account", name, "password", "pw"));
        assertEquals(1, next(RegisterResultEvent.class).result);

        UserInfoWorker.requestEditInfo(1, "Reading Fox");
        TestWait.until(() -> !broadcasts.isEmpty());
        Intent edited = broadcasts.remove(0);
        assertEquals("edit_info_success", edited.getAction());
        assertEquals(1, edited.getSerializableExtra("KEY_WORKER_DATA"));
        assertEquals(1, edited.getIntExtra("KEY_WORKER_DATA_2", 0));
        assertEquals("Reading Fox", VVPApplication.instance.account.nickname);

        int userId = VVPApplication.instance.account.userId;
        String body = post("/Member/logout", "user_token=" + VVPApplication.instance.account.token);
        UserInfoWorker.executeLogout(body, new HashMap<>());
        TestWait.until(() -> !broadcasts.isEmpty());
        Intent out = broadcasts.remove(0);
        assertEquals("setting_logout_success", out.getAction());
        assertEquals(1, out.getIntExtra("KEY_WORKER_DATA", 0));
        assertNull(VVPApplication.instance.account);
        // The store no longer holds the member as signed in, so the next start does not restore it.
        for (Account stored : DistributorDao.getInstance().queryAccounts(DatabaseManager.getInstance().openDatabase())) {
            assertTrue(stored == null || stored.userId != userId);
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    /** A request of the app's API made outside the app, as a screen's own request would be. */
    private String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + server.host() + PortalServer.API + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write((form + "&token=" + VVPApplication.instance.appInfo.sessionToken).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }
}
