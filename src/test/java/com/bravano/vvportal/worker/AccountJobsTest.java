/*
 * Robolectric tests of member accounts. The login form, opened from the store's login panel,
 * registers, logs in and resets a password, and LoginStateHelper turns a login answer into events.
 * setUp launches the store over plain HTTP and registers the test on the default EventBus. The
 * three subscriber methods queue every register, login and login-fail event into events. tearDown
 * unregisters the test so the bus keeps no reference to it, and next() takes the queued events in
 * posting order.
 */
package com.bravano.vvportal.worker;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.activity.SplashActivity;
import com.bravano.vvportal.login.event.LoginEvent;
import com.bravano.vvportal.login.event.LoginFailEvent;
import com.bravano.vvportal.login.event.RegisterResultEvent;
import com.publish.azRD933.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * A copy-on-write list, because the bus can deliver events on the posting thread, which need
     * not be the test's thread.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();
    private BookStoreActivity store;

    @Before
    public void setUp() {
        VVPApplication.instance.useHttps = false;
        store = (BookStoreActivity) TestSteps.launch(new SplashActivity[1]);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void on(RegisterResultEvent e) { events.add(e); }

    @Subscribe
    public void on(LoginEvent e) { events.add(e); }

    @Subscribe
    public void on(LoginFailEvent e) { events.add(e); }

    /**
     * Waits until at least one event arrives, then removes the oldest and casts it; an event of
     * another type throws ClassCastException.
     */
    private <T> T next(Class<T> type) {
        TestWait.until(() -> !events.isEmpty());
        return type.cast(events.remove(0));
    }

    private Fragment shown(String tag) {
        return store.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Fills the form the panel's phone button opens (the panel from the "Me" page) and taps the button; gives the form's message line. */
    private TextView submit(int button, String account, String phone, String password) {
        // The form is opened only once; later calls refill the fields of the form already shown.
        if (shown("FRAG_LOGIN_FORM") == null) {
            TestSteps.openLoginPanel(store);
            shown("FRAG_FORCE_LOGIN").getView().findViewById(R.id.phone_login_button).performClick();
            // Idling the main looper commits the fragment transaction, so the form's tag can be
            // found on the next line.
            shadowOf(Looper.getMainLooper()).idle();
        }
        View form = shown("FRAG_LOGIN_FORM").getView();
        ((EditText) form.findViewById(R.id.form_account_input)).setText(account);
        ((EditText) form.findViewById(R.id.form_phone_input)).setText(phone);
        ((EditText) form.findViewById(R.id.form_password_input)).setText(password);
        form.findViewById(button).performClick();
        // The message line is returned so callers can poll it, since the answer to the click can
        // arrive later.
        return form.findViewById(R.id.form_message);
    }

    private void formCloses() {
        TestWait.until(() -> shown("FRAG_LOGIN_FORM") == null);
    }

    @Test
    public void phoneFormRegistersLogsInResetsPasswordAndBinds() {
        // Both values are new on each run. The phone is "139" plus nanoTime modulo 100000000: for
        // example, 123456789012 gives 56789012 and "13956789012". With no zero padding, the number
        // is shorter when the remainder is small.
        String name = "u" + System.nanoTime(), phone = "139" + System.nanoTime() % 100000000L;
        // Register tapped before the fields are filled starts nothing.
        submit(R.id.form_register_button, "", "", "");
        // A register signs the member in: the form and the panel close and the screens are told.
        TestSteps.await("global_login_notify", () -> submit(R.id.form_register_button, name, phone, "pw1"));
        formCloses();
        TestWait.until(() -> shown("FRAG_FORCE_LOGIN") == null);
        assertEquals(name, VVPApplication.instance.account.account);
        store.findViewById(R.id.personal_logout).performClick();
        // Logout clears the app's account, so the later log-in has to set it again.
        TestWait.until(() -> VVPApplication.instance.account == null);

        TextView message = submit(R.id.form_login_button, name, "", "wrong");
        // The refusal text expected is the login_refused string formatted with 1002.
        TestWait.until(() -> message.getText().toString().equals(store.getString(R.string.login_refused, 1002)));
        // The reset sends the account, its phone and the new password; the form closing is the
        // only sign of success the test checks.
        submit(R.id.form_reset_button, name, phone, "pw2");
        formCloses();
        submit(R.id.form_login_button, name, "", "pw2");
        formCloses();
        // A log-in closes the panel too.
        TestWait.until(() -> shown("FRAG_FORCE_LOGIN") == null);
        assertEquals(name, VVPApplication.instance.account.account);
        // The one register answer: the empty Register sent nothing.
        assertEquals(1, events.size());
    }

    @Test
    public void parsedLoginCarriesTheCredentialsAndBadAnswersFail() throws Exception {
        // The login answer comes from a real POST to the local server, so its body has the format
        // that LoginStateHelper parses.
        String body = TestSteps.post("/Member/login", "account=reader01&password=secret01");
        // The call is given an empty header map along with the body and credentials.
        LoginStateHelper.loginAsync(new HashMap<>(), body, "reader01", "secret01");
        LoginEvent event = next(LoginEvent.class);
        assertEquals(1, event.result);
        assertEquals("reader01", event.account);
        assertEquals("reader01", VVPApplication.instance.account.account);

        // A body that is not a login answer produces a LoginFailEvent with code 0 instead of a
        // LoginEvent.
        LoginStateHelper.loginAsync(new HashMap<>(), "<html>", "reader01", "secret01");
        assertEquals(0, next(LoginFailEvent.class).code);
    }
}
