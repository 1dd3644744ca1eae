package com.bravano.vvportal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.reader.BaseViewerState;
import com.bravano.vvportal.reader.ReaderPageView;
import com.bravano.vvportal.viewer.AbstractReaderControlsFragment;
import com.bravano.vvportal.viewer.PageControlsFragment;
import com.bravano.vvportal.worker.BookLauncher;
import com.publish.azRD933.R;

/**
 * The base of the book readers: the current page under the controls bars, turned by a swipe, a tap at the page's
 * edge or the page keys, and what the controls call on the reader. The state travels in the intent and the saved
 * state under the reader's key.
 */
public abstract class ReaderActivity extends HostActivity implements AbstractReaderControlsFragment.ControlsListener,
        ReaderPageView.PageTurnListener {
    private static final String MENU = "reader_menu";
    /**
     * Subclasses pass their own key; it names the state in both the launch extras and the saved
     * state.
     */
    private final String stateKey;
    protected ReaderPageView pageView;
    protected PageControlsFragment controls;

    protected ReaderActivity(String stateKey) {
        this.stateKey = stateKey;
    }

    public abstract BaseViewerState getViewerParams();

    protected abstract void setViewerParams(BaseViewerState state);

    protected abstract int getCurrentPage();

    protected abstract int getPageCount();

    /** The last page that opens: the free pages of a book read limited, else the last page. */
    protected abstract int getLastOpenPage();

    /** Shows a page that opens. */
    protected abstract void showPage(int page);

    /** The page a word of the reader's contents leads to, or 0. */
    protected abstract int findPage(String word);

    /** The reader's menu (contents, pages or bookmarks). */
    protected abstract DialogFragment newMenu();

    /** How many pages a turn moves. */
    protected int getPageStep() {
        return 1;
    }

    /** The state is read first: restored controls ask for it. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The state is set before super.onCreate, which recreates the controls.
        setViewerParams((BaseViewerState) (savedInstanceState != null ? savedInstanceState : getIntent().getExtras())
                .getSerializable(stateKey));
        super.onCreate(savedInstanceState);
        BookLauncher.getInstance().setLastIds(getViewerParams().bookId, -1, getViewerParams().book.type);
        setContentView(R.layout.reader_activity_book);
        pageView = findViewById(R.id.reader_page_view);
        pageView.setPageTurnListener(this);
        controls = (PageControlsFragment) getSupportFragmentManager().findFragmentById(R.id.reader_controls);
        // Restored controls are reused; a new one is added only on first creation.
        if (controls == null) {
            controls = new PageControlsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.reader_controls, controls).commit();
        }
    }

    /** The controls' views exist from here on. */
    @Override
    protected void onStart() {
        super.onStart();
        // A current page of 0 or below opens at page 1.
        goToPage(Math.max(getCurrentPage(), 1));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(stateKey, getViewerParams());
    }

    /** Every way to a page ends here: a page past those that open stays shut, and the buy button shows. */
    public void goToPage(int page) {
        // The current page stays as it is; only the buy button changes.
        if (page > getLastOpenPage()) {
            controls.showBuyButton();
            return;
        }
        showPage(page);
    }

    @Override
    public void onPageTurn(int direction) {
        // For example, page 5 with a step of 2 and direction -1 gives page 3.
        int page = getCurrentPage() + direction * getPageStep();
        // A turn past either end of the book is dropped silently. A turn inside the book but past
        // the open pages reaches goToPage and shows the buy button.
        if (page >= 1 && page <= getPageCount()) {
            goToPage(page);
        }
    }

    /** A tap that turns no page brings the switch tool back. */
    @Override
    public void onPageTap() {
        controls.resetSwitchToolTimer();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Returning true keeps the system from handling the key as well.
                onPageTurn(1);
                return true;
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP:
                onPageTurn(-1);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    public void search(String word) {
        int page = findPage(word);
        // findPage returns 0 for no match, so any result of 0 or less shows the toast.
        if (page > 0) {
            goToPage(page);
        } else {
            showToast(R.string.reader_search_none);
        }
    }

    public void openMenu() {
        // Set while the menu is open; onMenuDismissed clears it and lets the controls hide again.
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
        if (menu != null) {
            menu.dismiss();
        }
        // The page is shown even when no menu was found.
        goToPage(page);
    }

    @Override
    public void onQuit() {
        BookLauncher.getInstance().stopAndCleanUp();
        finish();
    }

    /** Back leaves as the quit button does. */
    @Override
    public void onBackPressed() {
        // Back never pops fragments here; it always quits through stopAndCleanUp.
        onQuit();
    }

    @Override
    public void onMediaControlButtonClicked(View v) {
    }

    /** The purchase the store offers; a payment made now is reported back to the viewer. */
    public void buyBook(BaseViewerState params) {
        // The flag is set before the purchase opens.
        VVPApplication.instance.payFromViewer = true;
        openBuyPage(params.book, "");
    }

    /** A log-in made now is reported back to the viewer. */
    public void openLogin() {
        VVPApplication.instance.viewerLoginPending = true;
        openLoginPage();
    }

    public void shareBook() {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getViewerParams().book.shareUrl);
        startActivity(Intent.createChooser(intent, null));
    }
}
