package com.bravano.vvportal.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.bravano.vvportal.AppTestEnvironment;
import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.worker.LoginWorker;
import com.bravano.vvportal.worker.UserInfoWorker;
import com.publish.azRD933.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() throws Exception {
        PortalServer.local();
        VVPApplication.instance.useHttps = false;
    }

    /** The launch as the program runs it, to the home screen it starts; null when none is started. */
    static HostActivity launch(SplashActivity[] splash) {
        splash[0] = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestWait.until(() -> splash[0].isFinishing() || !((TextView) splash[0].findViewById(R.id.splash_status)).getText()
                .toString().equals(splash[0].getString(R.string.app_name)));
        Intent next = shadowOf(splash[0]).getNextStartedActivity();
        if (next == null) return null;
        Class<? extends HostActivity> type;
        try {
            type = Class.forName(next.getComponent().getClassName()).asSubclass(HostActivity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void launchOpensTheStoreTheServerNames() {
        HostActivity home = launch(new SplashActivity[1]);
        assertEquals(BookStoreActivity.class, home.getClass());
        assertEquals("Search books", ((TextView) home.findViewById(R.id.book_store_search)).getHint().toString());
        assertNotNull(VVPApplication.instance.appInfo.sessionToken);
        assertEquals(3, VVPApplication.instance.appInfo.appType);
    }

    @Test
    public void offlineLaunchShowsTheNetworkFailure() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity[] splash = new SplashActivity[1];
        assertNull(launch(splash));
        assertEquals(splash[0].getString(R.string.network_init_net_fail),
                ((TextView) splash[0].findViewById(R.id.splash_status)).getText().toString());
    }

    @Test
    public void launchRefreshesTheMemberSignedInLastTimeWhichKeepsItsToken() throws Exception {
        VVPApplication app = VVPApplication.instance;
        app.appInfo.sessionToken = PortalServer.local().openSession("test-device");
        Map<String, String> form = new HashMap<>();
        form.put("account", "l" + System.nanoTime());
        form.put("password", "pw");
        LoginWorker.registerAccount(null, form);
        TestWait.until(() -> app.account != null);
        // Another device renames the member.
        TestSteps.post("/Member/edit", "type=1&value=Night+Owl&user_token=" + app.account.token);

        AppTestEnvironment.restart(app);
        app.useHttps = false;
        launch(new SplashActivity[1]);
        TestWait.until(() -> app.account != null && "Night Owl".equals(app.account.nickname));
        Intent edited = TestSteps.await("edit_info_success", () -> UserInfoWorker.requestEditInfo(1, "Day Owl"));
        assertEquals(1, edited.getSerializableExtra("KEY_WORKER_DATA"));
    }
}
