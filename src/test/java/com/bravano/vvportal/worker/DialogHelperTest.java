/*
 * Robolectric tests of DialogHelper, which shows dialog fragments on the store's fragment manager.
 * They cover a second show with the same tag, button callbacks, the share chooser, and a pay
 * dialog shown only once. The helpers idle the main looper before reading the fragment manager, so
 * pending transactions and dismissals have run. JUnit builds a new instance for each test, so
 * clicks starts empty in each one.
 */
package com.bravano.vvportal.worker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.activity.SplashActivity;
import com.bravano.vvportal.entity.Book;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {
    private BookStoreActivity activity;
    private FragmentManager fm;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        VVPApplication.instance.useHttps = false;
        activity = (BookStoreActivity) TestSteps.launch(new SplashActivity[1]);
        fm = activity.getSupportFragmentManager();
    }

    /**
     * Counts the fragments with the tag instead of looking one up, so a duplicate would show as 2.
     */
    private long shown(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return fm.getFragments().stream().filter(f -> tag.equals(f.getTag())).count();
    }

    private AlertDialog dialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is cast to AlertDialog, so this fails for a dialog fragment whose dialog has
        // another type.
        return (AlertDialog) ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageDialogsDedupeByTagAndReportTheirButtons() {
        Resources res = activity.getResources();
        DialogHelper.showConfirmDialog(res, fm, "CONFIRM");
        // The count is discarded; this call only commits the first dialog before the second show.
        shown("CONFIRM");
        DialogHelper.showConfirmDialog(res, fm, "CONFIRM");
        assertEquals(1, shown("CONFIRM"));

        // The callback records both arguments as text, so a negative click is expected to give
        // "false null".
        DialogHelper.showOptionDialog(res, fm, "OPTION", true, (right, in) -> clicks.add(right + " " + in));
        AlertDialog option = dialog("OPTION");
        // With this call's flag set to true, the positive button is hidden.
        assertEquals(View.GONE, option.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        click(option, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("[false null]", clicks.toString());
        assertEquals(0, shown("OPTION"));
    }

    @Test
    public void shareDialogNeedsAShareableBookAndPayDialogIsShownOnce() {
        Book book = new Book();
        book.id = 7;
        book.name = "Forest Tales";
        book.shareUrl = "http://share.example/7";
        DialogHelper.showShareDialog(fm, book);
        click(dialog("FRAG_VVP_SHARE"), DialogInterface.BUTTON_POSITIVE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent under EXTRA_INTENT, and its text is the book's share
        // URL.
        assertEquals(book.shareUrl, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(0, shown("FRAG_VVP_SHARE"));
        DialogHelper.showShareDialog(fm, book);
        assertEquals(1, shown("FRAG_VVP_SHARE"));
        DialogHelper.dismissShareDialog(fm);
        assertEquals(0, shown("FRAG_VVP_SHARE"));

        // Without a share URL, the share dialog is not shown at all.
        book.shareUrl = null;
        DialogHelper.showShareDialog(fm, book);
        assertEquals(0, shown("FRAG_VVP_SHARE"));

        DialogHelper.showPayDialog(fm, 1, 7, 0, "Forest Press", 0, "press", "12.00", "NO1", pay -> clicks.add("first " + pay),
                null, "token", "1", new ArrayList<>(), 0, false);
        // The count is discarded; this call only commits the first pay dialog.
        shown("FRAG_PAY");
        DialogHelper.showPayDialog(fm, 1, 7, 0, "Forest Press", 0, "press", "12.00", "NO2", pay -> clicks.add("second " + pay),
                null, "token", "1", new ArrayList<>(), 0, false);
        // The second call, with another order number, adds nothing and keeps the first dialog's
        // callback, so the positive click reports "first true" and the dialog is removed.
        assertEquals(1, shown("FRAG_PAY"));
        click(dialog("FRAG_PAY"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("[first true]", clicks.toString());
        assertNull(fm.findFragmentByTag("FRAG_PAY"));
    }
}
