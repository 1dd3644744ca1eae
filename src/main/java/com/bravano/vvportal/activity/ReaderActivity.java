package com.bravano.vvportal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.reader.BaseViewerState;
import com.bravano.vvportal.reader.ReaderPageView;
import com.bravano.vvportal.viewer.AbstractReaderControlsFragment;
import com.bravano.vvportal.viewer.PageControlsFragment;
import com.bravano.vvportal.worker.BookLauncher;
import com.publish.azRD933.R;

/** The base of the book readers: the current page under the controls bars, and what their controls call on them. */
public abstract class ReaderActivity extends HostActivity implements AbstractReaderControlsFragment.ControlsListener {
    private static final String MENU = "reader_menu";
    protected ReaderPageView pageView;
    protected PageControlsFragment controls;

    public abstract BaseViewerState getViewerParams();

    public abstract void goToPage(int page);

    /** The reader's menu (contents, pages or bookmarks). */
    protected abstract DialogFragment newMenu();

    /** Subclasses read their state first: restored controls ask for it. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reader_activity_book);
        pageView = findViewById(R.id.reader_page_view);
        controls = (PageControlsFragment) getSupportFragmentManager().findFragmentById(R.id.reader_controls);
        if (controls == null) {
            controls = new PageControlsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.reader_controls, controls).commit();
        }
    }

    public void openMenu() {
        getViewerParams().keepControls = true;
        controls.cancelAutoHide();
        newMenu().show(getSupportFragmentManager(), MENU);
    }

    public void onMenuDismissed() {
        getViewerParams().keepControls = false;
        controls.scheduleAutoHide();
    }

    protected void closeMenuAt(int page) {
        DialogFragment menu = (DialogFragment) getSupportFragmentManager().findFragmentByTag(MENU);
        if (menu != null) menu.dismiss();
        goToPage(page);
    }

    @Override
    public void onQuit() {
        BookLauncher.getInstance().stopAndCleanUp();
        finish();
    }

    @Override
    public void onMediaControlButtonClicked(View v) {
    }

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
