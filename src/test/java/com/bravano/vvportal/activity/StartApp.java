/*
 * Runs one launch against the local PortalServer as a test and prints the server host, the home
 * screen's class and the texts of its visible text views. It fails if the launch reaches no home
 * screen. Before printing, it waits for the store's loading view to hide.
 */
package com.bravano.vvportal.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.publish.azRD933.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portalserver.PortalServer;

import static org.junit.Assert.assertNotNull;

/** The start command (README): the app's launch against the stand-in server, printing the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        System.out.println("stand-in server on " + PortalServer.local().host());
        // The stand-in speaks plain http.
        VVPApplication.instance.useHttps = false;
        HostActivity home = TestSteps.launch(new SplashActivity[1]);
        assertNotNull("the launch did not reach a home screen", home);
        // The store's page shows once it has loaded.
        View loading = home.findViewById(R.id.book_store_loading);
        // Home screens without the loading view count as ready at once.
        TestWait.until(() -> loading == null || loading.getVisibility() == View.GONE);
        System.out.println("home screen: " + home.getClass().getSimpleName());
        print(home.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth-first, printing a view's own text before its children. A visible
     * text view with empty text prints its hint in brackets. Only text views are checked for
     * visibility, so children of a hidden group are still visited.
     */
    private static void print(View v) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            TextView t = (TextView) v;
            System.out.println("  " + (t.getText().length() > 0 ? t.getText() : "[" + t.getHint() + "]"));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
