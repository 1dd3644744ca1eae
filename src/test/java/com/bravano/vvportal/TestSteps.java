package com.bravano.vvportal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.activity.HostActivity;
import com.bravano.vvportal.activity.SplashActivity;
import com.bravano.vvportal.cache.BroadcastSender;

import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.database.table.MemberDao;
import com.bravano.vvportal.entity.Account;
import com.bravano.vvportal.worker.LoginWorker;
import com.publish.azRD933.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.Robolectric;

import portalserver.PortalServer;

import static org.robolectric.Shadows.shadowOf;

/** Steps several tests share: the launch, a tap on a book in the store, the "Me" page and its code activation, the stand-in server's reader logging in, a request made outside the app, awaiting a broadcast, reads from the main database, Room work off the main thread. */
public final class TestSteps {

    /** The launch as the program runs it, to the home screen it starts; null when none is started. */
    public static HostActivity launch(SplashActivity[] splash) {
        // The splash is handed back through the array, so a caller can read its status even when
        // null is returned.
        splash[0] = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The status starts as the app name; any other text, or a finished splash, means the
        // launch has decided.
        TestWait.until(() -> splash[0].isFinishing() || !((TextView) splash[0].findViewById(R.id.splash_status)).getText()
                .toString().equals(splash[0].getString(R.string.app_name)));
        Intent next = shadowOf(splash[0]).getNextStartedActivity();
        // Nothing started, as when the launch fails offline.
        if (next == null) {
            return null;
        }
        Class<? extends HostActivity> type;
        try {
            // A started class that is not a HostActivity fails here with ClassCastException.
            type = Class.forName(next.getComponent().getClassName()).asSubclass(HostActivity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Built with the started intent, so its extras reach the home screen.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** A finger on the book of the given name in the store page's rows, once the page shows it. */
    public static void tapInStore(BookStoreActivity store, String name) {
        View[] book = new View[1];
        // The rows are searched again on each poll, as the page may be refilled while it loads.
        TestWait.until(() -> (book[0] = find(store.findViewById(R.id.page_list), name)) != null);
        book[0].performClick();
    }

    /** The home screen's "Me" button: the page it shows. */
    public static View openPersonal(HostActivity home) {
        // The store and the other home screens use different ids for their Me button.
        home.findViewById(home instanceof BookStoreActivity ? R.id.book_store_me : R.id.book_list_me).performClick();
        // Runs the posted work, so the page is showing before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The page is the parent of the member view.
        return (View) home.findViewById(R.id.personal_member).getParent();
    }

    /** A guest's way to the log-in panel: the "Me" page's Log in (the page shown already, or opened). */
    public static void openLoginPanel(HostActivity home) {
        // Null when the Me page is not showing yet.
        View login = home.findViewById(R.id.personal_login);
        (login == null ? openPersonal(home).findViewById(R.id.personal_login) : login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A member enters a code on the "Me" page and activates it; the page then fetches the member's purchases. */
    public static void activate(HostActivity home, String code) {
        View page = openPersonal(home);
        ((EditText) page.findViewById(R.id.personal_code_input)).setText(code);
        // The receiver is registered before the click, so the purchase list broadcast cannot be
        // missed.
        await("get_buy_list_success", () -> page.findViewById(R.id.personal_activate).performClick());
        // Back closes the Me page, leaving the home screen as it was.
        home.onBackPressed();
    }

    private static View find(View view, String text) {
        // contentEquals compares the text whatever its CharSequence type; the search is
        // depth-first, so the first match in child order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void logIn() {
        Map<String, String> form = new HashMap<>();
        form.put("account", "reader01");
        form.put("password", "secret01");
        LoginWorker.loginAccount(false, null, form);
        // Returns at once if an account is already signed in.
        TestWait.until(() -> VVPApplication.instance.account != null);
    }

    /** A request of the app's API made outside the app (another device, a screen's own request), in the app's session. */
    public static String post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + PortalServer.local().host() + PortalServer.API + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The session token is appended to the form, so the form must already be URL-encoded
            // and must not end with "&"; the app must have launched, for appInfo to hold a token.
            out.write((form + "&token=" + VVPApplication.instance.appInfo.sessionToken).getBytes(StandardCharsets.UTF_8));
        }
        // The "\A" delimiter reads the whole body as one token; an empty body makes next() throw
        // NoSuchElementException.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    /** A new member signs up (and is logged in), so what a test buys is that member's alone. */
    public static void signUp() {
        // The time makes the name new on each call, even on a server shared by several tests.
        String name = "m" + System.nanoTime();
        Map<String, String> form = new HashMap<>();
        form.put("account", name);
        form.put("password", "secret01");
        LoginWorker.registerAccount(null, form);
        // The wait is for this name, since another member may still be signed in.
        TestWait.until(() -> VVPApplication.instance.account != null && name.equals(VVPApplication.instance.account.account));
    }

    /** Runs the request and waits for the first broadcast of the action. */
    public static Intent await(String action, Runnable request) {
        List<Intent> got = new CopyOnWriteArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        };
        // Registered before the request runs, so a broadcast sent during the request is caught.
        BroadcastSender.registerReceiver(receiver, new IntentFilter(action));
        request.run();
        TestWait.until(() -> !got.isEmpty());
        BroadcastSender.unregisterReceiver(receiver);
        // Later broadcasts of the same action are ignored.
        return got.get(0);
    }

    /** The newest signed-in member stored in the main database. */
    public static Account storedAccount() {
        // An empty result throws ArrayIndexOutOfBoundsException.
        Account account = MemberDao.getInstance().queryAccounts(DatabaseManager.getInstance().openDatabase())[0];
        // Every openDatabase here is matched by one closeDatabase.
        DatabaseManager.getInstance().closeDatabase();
        return account;
    }

    /**
     * The query must return a row with an integer in its first column, such as SELECT COUNT(*);
     * with no row, getInt fails.
     */
    public static int count(String sql) {
        DatabaseConnection c = DatabaseManager.getInstance().openDatabase();
        Cursor cursor = c.rawQuery(sql, null);
        cursor.moveToFirst();
        int n = cursor.getInt(0);
        c.close(cursor);
        DatabaseManager.getInstance().closeDatabase();
        return n;
    }

    /** Runs work off the main thread, where Room may be used. */
    public static <T> T onWorker(Callable<T> work) throws Exception {
        // A new thread for each call; get rethrows the work's failure wrapped in
        // ExecutionException.
        ExecutorService ex = Executors.newSingleThreadExecutor();
        try {
            return ex.submit(work).get();
        } finally {
            ex.shutdown();
        }
    }
}
