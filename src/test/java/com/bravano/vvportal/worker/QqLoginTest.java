/*
 * setUp launches the app from the splash screen with HTTPS off and opens the panel, and each test
 * then taps the panel's buttons. A test knows the log-in went through when panel() returns null.
 * It then checks the in-memory account against the stored one.
 */
package com.bravano.vvportal.worker;

import android.app.NotificationManager;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.activity.SplashActivity;
import com.bravano.vvportal.entity.Account;
import com.publish.azRD933.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The forced-login panel a locked item opens in the store: QQ and password log-in through it. */
@RunWith(RobolectricTestRunner.class)
public class QqLoginTest {
    private BookStoreActivity store;

    @Before
    public void setUp() {
        VVPApplication.instance.useHttps = false;
        store = (BookStoreActivity) TestSteps.launch(new SplashActivity[1]);
        TestSteps.openLoginPanel(store);
    }

    /**
     * Gives null both when the FRAG_FORCE_LOGIN fragment is gone and when it has no view, so a
     * wait on panel() == null ends in either case.
     */
    private View panel() {
        Fragment panel = store.getSupportFragmentManager().findFragmentByTag("FRAG_FORCE_LOGIN");
        return panel == null ? null : panel.getView();
    }

    @Test
    public void qqButtonLogsInThroughTheServer() {
        panel().findViewById(R.id.qq_login_button).performClick();
        TestWait.until(() -> panel() == null);
        Account account = VVPApplication.instance.account;
        assertEquals(3, account.loginType);
        assertEquals("qq_" + account.openId, account.account);
        assertEquals(account.userId, TestSteps.storedAccount().userId);
    }

    @Test
    public void passwordLogInClosesThePanelAndAWrongOneKeepsItOpen() {
        ((EditText) panel().findViewById(R.id.account_input)).setText("reader01");
        EditText password = panel().findViewById(R.id.password_input);
        password.setText("wrong");
        panel().findViewById(R.id.login_button).performClick();
        View progress = panel().findViewById(R.id.group_pro);
        // Right after the tap the progress group is visible while the request is pending. It
        // turning GONE marks the wrong password's answer, after which no account may be set.
        assertEquals(View.VISIBLE, progress.getVisibility());
        TestWait.until(() -> progress.getVisibility() == View.GONE);
        assertNull(VVPApplication.instance.account);

        // The same panel and field are used again, because a failed log-in leaves the panel open.
        password.setText("secret01");
        panel().findViewById(R.id.login_button).performClick();
        TestWait.until(() -> panel() == null);
        assertEquals("reader01", VVPApplication.instance.account.account);
        assertEquals("reader01", TestSteps.storedAccount().account);
        // The log-in registered the member for push, which made the notification channel.
        assertNotNull(store.getSystemService(NotificationManager.class).getNotificationChannel("NotificationNormal"));
    }
}
