/*
 * Drives the app's launch from the splash screen against a local PortalServer over plain http. It
 * checks which home screen each server-reported app type opens: the book store with appType left
 * at 0, a book set for 1 and a micro library for 9. It also covers the offline failure text, the
 * shelf of bought codes and a remembered member refreshed on relaunch. Helpers read list rows
 * through the adapter, tap rows by name and check that the next started activity is the viewer
 * loader with a book id. tearDown resets appType and the app-info fetch time so the next test
 * starts from the defaults.
 */
package com.bravano.vvportal.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.AppTestEnvironment;
import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.bravano.vvportal.prefs.AppPreferences;
import com.publish.azRD933.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalServer.local();
        // The local server is reached over plain http.
        VVPApplication.instance.useHttps = false;
        // Each launch here is a first one, which asks the server for the app info (AppPreferences keeps one file).
        AppPreferences.setGetAppInfoTime(0);
    }

    @After
    public void tearDown() {
        server.appType = 0;
        AppPreferences.setGetAppInfoTime(0);
    }

    /**
     * The row text is String.valueOf of the adapter item, so it depends on the item's toString; a
     * null item reads as "null".
     */
    private static String row(ListView list, int position) {
        return String.valueOf(list.getAdapter().getItem(position));
    }

    /** Taps the row with the name, as a finger would. */
    private static void tap(ListView list, String name) {
        // The first row whose text matches is clicked, with a null view and an id equal to its
        // position. No match ends the test with an AssertionError.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row(list, i).equals(name)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    private static void assertOpened(HostActivity screen, int bookId) {
        // getNextStartedActivity removes the intent it returns, so each opened book needs its own
        // call. A tap that started nothing gives null and fails here.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewerLoadingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(bookId, next.getIntExtra("KEY_BOOK_ID", 0));
    }

    @Test
    public void launchOpensTheStoreTheServerNamesWhereAMicroLibraryOpensWithItsBooks() {
        // launch takes a one-element array it can fill with the splash screen and returns the home
        // screen, or null when none is reached.
        HostActivity home = TestSteps.launch(new SplashActivity[1]);
        assertEquals(BookStoreActivity.class, home.getClass());
        assertEquals("Search books", ((TextView) home.findViewById(R.id.book_store_search)).getHint().toString());
        assertNotNull(VVPApplication.instance.appInfo.sessionToken);
        assertEquals(3, VVPApplication.instance.appInfo.appType);

        TestSteps.signUp();
        TestSteps.tapInStore((BookStoreActivity) home, "Picture Library");
        Intent[] next = new Intent[1];
        // The tap starts the library asynchronously, so the test polls for the intent. It is
        // stored in an array because a lambda cannot assign a local variable.
        TestWait.until(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        // Robolectric does not start activities from intents, so the captured intent is built into
        // a MicroLibActivity by hand.
        HostActivity library = Robolectric.buildActivity(MicroLibActivity.class, next[0]).setup().get();
        assertEquals("Picture Library", ((TextView) library.findViewById(R.id.book_list_title)).getText().toString());
        ListView books = library.findViewById(R.id.book_list);
        TestWait.until(() -> books.getAdapter() != null && books.getAdapter().getCount() == 2);
        assertEquals("Little Fox", row(books, 0));
    }

    @Test
    public void shelfPageListsWhatTheMemberBoughtAndOpensABookAndASeries() {
        HostActivity store = TestSteps.launch(new SplashActivity[1]);
        RecyclerView page = store.findViewById(R.id.page_list);
        TestWait.until(() -> page.getAdapter().getItemCount() == 2);
        TestSteps.signUp();
        // The nanoTime suffix gives each run codes no earlier run added to the server.
        String book = "FOX-" + System.nanoTime(), series = "TALES-" + System.nanoTime();
        // The book code leads to book 1001 and the series code to 501. After activation, the shelf
        // lists both by name.
        server.addCode(book, 1001, 1, "12.00");
        server.addCode(series, 501, 11, "30.00");
        TestSteps.activate(store, book);
        TestSteps.activate(store, series);

        Button shelf = store.findViewById(R.id.book_store_shelf);
        assertEquals("Shelf", shelf.getText().toString());
        shelf.performClick();
        // The shelf button swaps the store's page, so the list view exists only after it loads.
        TestWait.until(() -> store.findViewById(R.id.book_list) != null);
        ListView list = store.findViewById(R.id.book_list);
        TestWait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        tap(list, "Little Fox");
        assertOpened(store, 1001);
        // A series row starts no activity. It reloads the same list with the series' books, so the
        // test waits for the title to change, then opens Moon Tales, book 1002.
        tap(list, "Forest Tales");
        TextView title = store.findViewById(R.id.book_list_title);
        TestWait.until(() -> "Forest Tales".equals(title.getText().toString()));
        assertEquals("Moon Tales", row(list, 1));
        tap(list, "Moon Tales");
        assertOpened(store, 1002);
    }

    @Test
    public void bookSetAppShowsItsBooks() {
        // With appType 1 from the server, the launch lands on BookSetActivity.
        server.appType = 1;
        HostActivity sets = TestSteps.launch(new SplashActivity[1]);
        assertEquals(BookSetActivity.class, sets.getClass());
        ListView list = sets.findViewById(R.id.book_list);
        TestWait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Little Fox", row(list, 0));
        TestSteps.signUp();
        tap(list, "Moon Tales");
        assertOpened(sets, 1002);
    }

    @Test
    public void microLibraryAppShowsItsBooksAndItsMePage() {
        // With appType 9, the launch lands on MicroLibActivity, titled with the app's own name.
        server.appType = 9;
        HostActivity library = TestSteps.launch(new SplashActivity[1]);
        assertEquals(MicroLibActivity.class, library.getClass());
        ListView books = library.findViewById(R.id.book_list);
        // Night Stories is in both channels of page 1; its books are listed once.
        TestWait.until(() -> books.getAdapter() != null && books.getAdapter().getCount() == 7);
        assertEquals("Little Fox", row(books, 0));
        assertEquals(library.getString(R.string.app_name), ((TextView) library.findViewById(R.id.book_list_title)).getText().toString());
        // Its "Me" page, over the list, offers a guest the log-in.
        assertEquals(View.VISIBLE, TestSteps.openPersonal(library).findViewById(R.id.personal_login).getVisibility());
    }

    @Test
    public void offlineLaunchShowsTheNetworkFailure() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no connection. launch returns null, and the
        // splash stays showing the failure text.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity[] splash = new SplashActivity[1];
        assertNull(TestSteps.launch(splash));
        assertEquals(splash[0].getString(R.string.network_init_net_fail),
                ((TextView) splash[0].findViewById(R.id.splash_status)).getText().toString());
    }

    @Test
    public void launchRefreshesTheMemberSignedInLastTimeWhichKeepsItsToken() throws Exception {
        VVPApplication app = VVPApplication.instance;
        // The first launch and sign-up leave a member whose token is kept for the next start.
        TestSteps.launch(new SplashActivity[1]);
        TestSteps.signUp();
        // Another device renames the member.
        TestSteps.post("/Member/edit", "type=1&value=Night+Owl&user_token=" + app.account.token);

        AppTestEnvironment.restart(app);
        // Set again after the restart, as in setUp, before the relaunch talks to the server.
        app.useHttps = false;
        HostActivity home = TestSteps.launch(new SplashActivity[1]);
        // The relaunch refreshes the remembered member from the server, so the nickname changed by
        // the other device appears.
        TestWait.until(() -> app.account != null && "Night Owl".equals(app.account.nickname));
        View page = TestSteps.openPersonal(home);
        ((EditText) page.findViewById(R.id.personal_name_input)).setText("Day Owl");
        page.findViewById(R.id.personal_name_save).performClick();
        TestWait.until(() -> "Day Owl".equals(((TextView) page.findViewById(R.id.personal_name)).getText().toString()));
    }
}
