/*
 * Tests NotificationHelper.showFromJson through Robolectric's notification manager. One message
 * shows its title and text, and its intent opens MicroLibActivity. A second message replaces it
 * with one summary under the same id that carries a count, and opening that summary empties
 * app.pushTitles. Firing the delete intent restarts the count. showFromJson completes
 * asynchronously, so each step waits on the manager. PortalServer.local() is shared, so tearDown
 * resets its appType.
 */
package com.bravano.vvportal.support;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.SplashActivity;
import com.bravano.vvportal.microlib.MicroLibActivity;
import com.publish.azRD933.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @After
    public void tearDown() throws Exception {
        // Without this reset, the appType set in the first test would stay on the shared local
        // server for later tests.
        PortalServer.local().appType = 0;
    }

    @Test
    public void pushMessagesAreShownAndOpenTheHomeScreen() throws Exception {
        VVPApplication app = (VVPApplication) RuntimeEnvironment.getApplication();
        ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
        // a micro library app, as its launch leaves it
        app.useHttps = false;
        PortalServer.local().appType = 9;
        TestSteps.launch(new SplashActivity[1]);

        NotificationHelper.showFromJson("{\"title\":\"New book\",\"content\":\"Read it today\"}");
        // Waits until a notification with the fixed push id has been posted.
        TestWait.until(() -> nm.getNotification(R.id.push_notification_id) != null);
        Notification n = nm.getNotification(R.id.push_notification_id);
        assertEquals("New book", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Read it today", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent returns the intent wrapped by the PendingIntent, so its target class and
        // extras can be checked.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MicroLibActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("IS_PURE", false));
        assertTrue(open.getBooleanExtra("START_FROM_NOTIFICATION", false));

        NotificationHelper.showFromJson("{\"title\":\"Second book\",\"content\":\"More\"}");
        // Waits for both titles in pushTitles and for a new Notification object under the same id,
        // because the first one stays posted until it is replaced.
        TestWait.until(() -> app.pushTitles.size() == 2 && nm.getNotification(R.id.push_notification_id) != n);
        Notification inbox = nm.getNotification(R.id.push_notification_id);
        // One notification in total: the second message replaced the first instead of adding
        // another.
        assertEquals(1, nm.size());
        // The summary title counts the messages, while its text is the latest title.
        assertEquals("2 new messages", inbox.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Second book", inbox.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        assertEquals(2, inbox.number);

        // opened from the notification, the home screen has its messages read
        Robolectric.buildActivity(MicroLibActivity.class, shadowOf(inbox.contentIntent).getSavedIntent()).setup();
        // Setting up the activity from the summary's intent is what empties pushTitles.
        assertTrue(app.pushTitles.isEmpty());
    }

    /**
     * Once the delete intent has been sent, a third message starts a fresh count of 1 and shows
     * under its own title.
     */
    @Test
    public void dismissedNotificationResetsTheCount() throws Exception {
        VVPApplication app = (VVPApplication) RuntimeEnvironment.getApplication();
        ShadowNotificationManager nm = shadowOf(app.getSystemService(NotificationManager.class));
        NotificationHelper.showFromJson("{\"title\":\"First\",\"content\":\"One\"}");
        TestWait.until(() -> nm.getNotification(R.id.push_notification_id) != null);
        NotificationHelper.showFromJson("{\"title\":\"Second\",\"content\":\"Two\"}");
        TestWait.until(() -> nm.getNotification(R.id.push_notification_id).number == 2);

        // send() fires the delete PendingIntent, and the idle runs whatever it posts to the main
        // looper before the third message arrives.
        nm.getNotification(R.id.push_notification_id).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationHelper.showFromJson("{\"title\":\"Third\",\"content\":\"Three\"}");
        TestWait.until(() -> app.pushTitles.size() == 1 && nm.getNotification(R.id.push_notification_id).number == 1);
        assertEquals("Third", nm.getNotification(R.id.push_notification_id).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
