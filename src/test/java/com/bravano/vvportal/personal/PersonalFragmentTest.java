/*
 * Walks one member through the personal page end to end. The member is registered directly on the
 * server, then logs in through the page's login button and its force-login and form fragments. The
 * test then checks the message list and deletion by long press, the refusal text for an unknown
 * code, a rename, a rename that fails, and logout with nothing stored. All steps share one page
 * view. Results come from network calls, so each one is polled with TestWait.until. useHttps is
 * toggled to put the server out of reach and must return to false afterwards.
 */
package com.bravano.vvportal.personal;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.activity.SplashActivity;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.database.table.MemberDao;
import com.bravano.vvportal.entity.Account;
import com.bravano.vvportal.prefs.AppPreferences;
import com.publish.azRD933.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalFragmentTest {

    @Test
    public void guestLogsInFromMeThenReadsAndDeletesMessagesIsRefusedAnUnknownCodeRenamesAndLogsOut() throws Exception {
        // The local server speaks plain http, so https must be off for any call to reach it.
        VVPApplication.instance.useHttps = false;
        // launch is handed a one-element SplashActivity array, and its result is cast to the store
        // screen.
        BookStoreActivity store = (BookStoreActivity) TestSteps.launch(new SplashActivity[1]);
        // A member who signed up on another device.
        String account = "p" + System.nanoTime();
        // Registering through the server API leaves the app with no stored member, so the page
        // starts in its guest state.
        TestSteps.post("/Member/register", "account=" + account + "&password=pw&phone=&nickname=");
        View page = TestSteps.openPersonal(store);
        View login = page.findViewById(R.id.personal_login);
        login.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The login click shows the FRAG_FORCE_LOGIN fragment once the looper idles. Its
        // phone-login button then opens FRAG_LOGIN_FORM, which again needs an idle.
        store.getSupportFragmentManager().findFragmentByTag("FRAG_FORCE_LOGIN").getView().findViewById(R.id.phone_login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View form = store.getSupportFragmentManager().findFragmentByTag("FRAG_LOGIN_FORM").getView();
        ((EditText) form.findViewById(R.id.form_account_input)).setText(account);
        ((EditText) form.findViewById(R.id.form_password_input)).setText("pw");
        form.findViewById(R.id.form_login_button).performClick();
        TextView name = page.findViewById(R.id.personal_name);
        // Both conditions are awaited together: the account name shown and the login button gone.
        TestWait.until(() -> account.equals(name.getText().toString()) && login.getVisibility() == View.GONE);

        ListView messages = page.findViewById(R.id.personal_messages);
        // Each entry is the message title and body joined by a newline.
        TestWait.until(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 2);
        assertEquals("New books\nTwo new stories this week.", messages.getAdapter().getItem(0));
        // The listener is called directly with a null view, so deletion works from the position
        // alone. Position 0 is removed and the other message remains.
        messages.getOnItemLongClickListener().onItemLongClick(messages, null, 0, 0);
        TestWait.until(() -> messages.getAdapter().getCount() == 1);
        assertEquals("Welcome\nWelcome to the store.", messages.getAdapter().getItem(0));

        TextView message = page.findViewById(R.id.personal_message);
        ((EditText) page.findViewById(R.id.personal_code_input)).setText("NO-SUCH-CODE");
        page.findViewById(R.id.personal_activate).performClick();
        // The expected text is login_refused formatted with 3005.
        TestWait.until(() -> store.getString(R.string.login_refused, 3005).equals(message.getText().toString()));

        ((EditText) page.findViewById(R.id.personal_name_input)).setText("Reading Fox");
        page.findViewById(R.id.personal_name_save).performClick();
        TestWait.until(() -> "Reading Fox".equals(name.getText().toString()));
        // With the server out of reach (it speaks no https), a rename ends in the failure notice.
        VVPApplication.instance.useHttps = true;
        page.findViewById(R.id.personal_name_save).performClick();
        TestWait.until(() -> store.getString(R.string.personal_fail).equals(message.getText().toString()));
        // Reset so the logout call reaches the server again.
        VVPApplication.instance.useHttps = false;

        page.findViewById(R.id.personal_logout).performClick();
        TestWait.until(() -> login.getVisibility() == View.VISIBLE);
        assertNull(VVPApplication.instance.account);
        assertNull(VVPApplication.instance.accountManager);
        // The next start restores no member.
        assertEquals("", AppPreferences.getAccountId());
        // Null entries are tolerated. The database opened for this query is closed after the loop.
        for (Account stored : MemberDao.getInstance().queryAccounts(DatabaseManager.getInstance().openDatabase())) {
            assertTrue(stored == null || !account.equals(stored.account));
        }
        DatabaseManager.getInstance().closeDatabase();
    }
}
