package com.bravano.vvportal.activity;

import android.content.Intent;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.reader.BaseViewerState;

/** The base of the book readers: what their controls call on them. */
public abstract class ReaderActivity extends HostActivity {
    public abstract BaseViewerState getViewerParams();

    /** Opens the reader's menu (contents, pages or bookmarks). */
    public abstract void openMenu();

    /** Leaves the reader for the purchase; a payment made now is reported back to the viewer. */
    public void buyBook(BaseViewerState params) {
        VVPApplication.instance.payFromViewer = true;
        BroadcastSender.sendSwitchToPurchase(true);
        finish();
    }

    /** A log-in made now is reported back to the viewer. */
    public void openLogin() {
        VVPApplication.instance.viewerLoginPending = true;
        showLoginRequired();
    }

    public void shareBook() {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getViewerParams().book.shareUrl);
        startActivity(Intent.createChooser(intent, null));
    }
}
