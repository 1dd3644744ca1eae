/*
 * Robolectric tests that drive the reader for "Little Fox" (book 1001). Each test opens it from a
 * tap in the store through ReaderTestSupport and acts on it as a user would: the share button, the
 * menu's contents, thumbnail and bookmark tabs, swipes, edge taps and keys, the buy button, a page
 * sound and search. Every test starts from the newly signed-up member that setUp provides. The
 * tests assert the page number the controls show, the reader's viewerState, view visibility,
 * toasts, and the intents and services the app starts. The purchase test also needs setUp's store
 * to activate a code before it reopens the book.
 */
package com.bravano.vvportal.viewer;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bravano.vvportal.AppTestEnvironment;
import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.dao.book.BookDbHelper;
import com.bravano.vvportal.pdf.BookActivity;
import com.bravano.vvportal.reader.BookFiles;
import com.bravano.vvportal.viewer.pdf.mediacontroll.controller.PDFMediaService;
import com.bravano.vvportal.cache.CacheFiles;
import com.bravano.vvportal.reader.book.page.PageUrlBuilder;
import com.publish.azRD933.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import portalserver.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageBookReaderTest {
    /**
     * The store activity that signIn leaves behind; the purchase test passes it to
     * TestSteps.activate, so it has to outlive the first reader.
     */
    private BookStoreActivity store;

    @Before
    public void setUp() throws Exception {
        store = ReaderTestSupport.signIn();
    }

    @Test
    public void downloadedPageBookOpensSharesAndItsMenuJumpsAndKeepsBookmarks() throws Exception {
        BookActivity reader = ReaderTestSupport.open("Little Fox");
        // The download is checked on disk before the reader's own state: the last page's image,
        // "4.png", must exist in book 1001's cache directory.
        assertTrue(new File(CacheFiles.getBookDirPath(1001), "4.png").exists());
        assertEquals(4, reader.viewerState.pageCount);
        assertEquals(1, ReaderTestSupport.shownPage(reader));
        assertEquals("Little Fox", ((TextView) reader.findViewById(R.id.bookName)).getText().toString());

        // The share button shares the store book's share address.
        View share = reader.findViewById(R.id.btn_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // The share click starts an activity whose intent wraps the sent intent under
        // EXTRA_INTENT, and the shared text is read from that inner intent.
        Intent shared = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected address is built from the local server's host, followed by 1 and the book
        // id 1001 as its last path parts.
        assertEquals("http://" + PortalServer.local().host() + "/share/1/1001", shared.getStringExtra(Intent.EXTRA_TEXT));

        // Thumbnails (the menu's default tab): the second row holds pages 3 and 4; a tap opens page 3.
        DialogFragment menu = ReaderTestSupport.openMenu(reader, 1);
        // Row positions are zero-based, so position 1 is the second row; with two pages per row,
        // its right cell is page 4 and its left cell is page 3.
        View row = ReaderTestSupport.row(menu, R.id.rv_menu_thumbnail, 1);
        assertEquals("4", ((TextView) row.findViewById(R.id.tv_viewer_thumbnail_right)).getText().toString());
        ImageView left = row.findViewById(R.id.iv_viewer_thumbnail_left);
        // Two waits are needed. First, the page 3 bitmap must reach the app's bitmap cache under
        // the key PageUrlBuilder gives. Then the thumbnail's drawable must show it, with the pixel
        // at (5, 5) equal to the rgb(60, 60, 200) expected for page 3.
        TestWait.until(() -> VVPApplication.instance.bitmapCache.get(PageUrlBuilder.build(1001, 3)) != null);
        TestWait.until(() -> ((BitmapDrawable) left.getDrawable()).getBitmap().getPixel(5, 5) == Color.rgb(60, 60, 200));
        left.performClick();
        // A jump closes the menu, so the shown page is only read once the menu fragment is gone.
        ReaderTestSupport.waitClosed(reader);
        assertEquals(3, ReaderTestSupport.shownPage(reader));

        // Contents: "The Forest" jumps to page 2, where the bookmark button adds a bookmark.
        menu = ReaderTestSupport.openMenu(reader, 0);
        row = ReaderTestSupport.row(menu, R.id.rv_menu_menu, 1);
        // The contents title is compared with its two leading spaces, as the list shows it.
        assertEquals("  The Forest", ((TextView) row.findViewById(R.id.tv_viewer_bookmark_title)).getText().toString());
        row.performClick();
        ReaderTestSupport.waitClosed(reader);
        assertEquals(2, ReaderTestSupport.shownPage(reader));
        // On page 2, which has no bookmark yet, the button adds one; bookmarkPages holds page
        // numbers, here just 2.
        reader.findViewById(R.id.btn_book_mark).performClick();
        assertEquals(Collections.singletonList(2), reader.viewerState.bookmarkPages);

        // Opened again, the book keeps its bookmark.
        reader.findViewById(R.id.btn_quit).performClick();
        // Quit closes the reader, and opening again goes through the store and loading screen
        // anew, so the bookmark list is read by a new reader activity.
        reader = ReaderTestSupport.open("Little Fox");
        assertEquals(Collections.singletonList(2), reader.viewerState.bookmarkPages);

        // Bookmarks: from the first page, where the book opens, the bookmark titled by its contents entry jumps back to its page.
        assertEquals(1, ReaderTestSupport.shownPage(reader));
        menu = ReaderTestSupport.openMenu(reader, 2);
        // In the bookmarks tab, the same entry is titled without the leading spaces the contents
        // tab shows.
        row = ReaderTestSupport.row(menu, R.id.rv_menu_bookmark, 0);
        assertEquals("The Forest", ((TextView) row.findViewById(R.id.tv_viewer_bookmark_title)).getText().toString());
        row.performClick();
        ReaderTestSupport.waitClosed(reader);
        assertEquals(2, ReaderTestSupport.shownPage(reader));
        // The same button on a bookmarked page removes the bookmark, so the list ends empty.
        reader.findViewById(R.id.btn_book_mark).performClick();
        assertTrue(reader.viewerState.bookmarkPages.isEmpty());
    }

    @Test
    public void swipesEdgeTapsAndPageKeysTurnPagesAndAMiddleTapShowsTheSwitchTool() throws Exception {
        BookActivity reader = ReaderTestSupport.open("Little Fox");
        // The page view's width scales every touch; for a width of 480, 0.8f and 0.2f give x = 384
        // and 96, a right-to-left swipe.
        int width = reader.findViewById(R.id.reader_page_view).getWidth();
        // The bars shown hide, then the switch tool; a tap in the page's middle brings it back and turns no page.
        View tool = reader.findViewById(R.id.btn_switch_tool);
        tool.performClick();
        // Idling the main looper over eleven seconds of clock time runs the delayed hides without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(View.INVISIBLE, tool.getVisibility());
        // Equal start and end x values make a tap in the middle of the page view.
        ReaderTestSupport.touch(reader, width * 0.5f, width * 0.5f);
        assertEquals(View.VISIBLE, tool.getVisibility());
        assertEquals(1, ReaderTestSupport.shownPage(reader));
        // A swipe from 0.8 to 0.2 of the width goes right to left and turns forward, from 1 to 2.
        ReaderTestSupport.touch(reader, width * 0.8f, width * 0.2f);
        assertEquals(2, ReaderTestSupport.shownPage(reader));
        // A tap at 0.9 of the width, near the right edge, turns forward, from 2 to 3.
        ReaderTestSupport.touch(reader, width * 0.9f, width * 0.9f);
        assertEquals(3, ReaderTestSupport.shownPage(reader));
        // Only a key-down event is dispatched; PAGE_UP turns back, from 3 to 2.
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PAGE_UP));
        assertEquals(2, ReaderTestSupport.shownPage(reader));
        // From page 2, a left-edge tap and then a left-to-right swipe follow; only the end result,
        // page 1, is checked.
        ReaderTestSupport.touch(reader, width * 0.1f, width * 0.1f);
        ReaderTestSupport.touch(reader, width * 0.2f, width * 0.8f);
        assertEquals(1, ReaderTestSupport.shownPage(reader));
    }

    @Test
    public void pagesPastTheFreePagesStayShutOnEveryPathWithTheBuyButtonUntilTheBookIsBought() throws Exception {
        BookActivity reader = ReaderTestSupport.open("Little Fox");
        // The newly signed-up member has not bought the book, so the reader opens limited.
        assertTrue(reader.viewerState.readLimited);
        View buy = reader.findViewById(R.id.btn_buy);
        assertEquals(View.VISIBLE, buy.getVisibility());
        assertEquals(reader.getString(R.string.reader_buy), buy.getContentDescription());
        // While the buy button shows, the login button is gone, since a member is signed in.
        assertEquals(View.GONE, reader.findViewById(R.id.btn_login).getVisibility());
        DialogFragment menu = ReaderTestSupport.openMenu(reader, 0);
        // Contents row 2 leads past the free pages: its title is drawn grey, and a tap on it
        // leaves page 1 shown.
        View river = ReaderTestSupport.row(menu, R.id.rv_menu_menu, 2);
        assertEquals(Color.GRAY, ((TextView) river.findViewById(R.id.tv_viewer_bookmark_title)).getCurrentTextColor());
        river.performClick();
        assertEquals(1, ReaderTestSupport.shownPage(reader));

        // The thumbnail of page 4, and a swipe on from page 3, leave the page as it is.
        menu.dismiss();
        // openMenu first waits for no menu to be shown, so the contents menu is dismissed just
        // above before the thumbnails tab is opened.
        menu = ReaderTestSupport.openMenu(reader, 1);
        // The right cell of the second thumbnail row is page 4; the tap closes the menu, but the
        // page stays 1.
        ReaderTestSupport.row(menu, R.id.rv_menu_thumbnail, 1).findViewById(R.id.iv_viewer_thumbnail_right).performClick();
        ReaderTestSupport.waitClosed(reader);
        assertEquals(1, ReaderTestSupport.shownPage(reader));
        int width = reader.findViewById(R.id.reader_page_view).getWidth();
        // Three forward swipes from page 1 reach only page 3, because the third, from 3 to 4, is
        // refused.
        ReaderTestSupport.touch(reader, width * 0.8f, width * 0.2f);
        ReaderTestSupport.touch(reader, width * 0.8f, width * 0.2f);
        ReaderTestSupport.touch(reader, width * 0.8f, width * 0.2f);
        assertEquals(3, ReaderTestSupport.shownPage(reader));
        // While the book is unbought, tapping buy here only shows the buy-required toast.
        buy.performClick();
        assertEquals(reader.getString(R.string.screens_buy_required), ShadowToast.getTextOfLatestToast());

        // The member buys it by a code and opens it again: page 4 is open to a swipe, and there is no buy button.
        String code = "FOX-" + System.nanoTime();
        // The nanoTime suffix makes the code new on each run; the local server registers it for
        // book 1001 with 1 and the price "12.00".
        PortalServer.local().addCode(code, 1001, 1, "12.00");
        // The reader is quit before activation, so the next open builds a new reader after the
        // purchase.
        reader.findViewById(R.id.btn_quit).performClick();
        TestSteps.activate(store, code);
        reader = ReaderTestSupport.open("Little Fox");
        ReaderTestSupport.touch(reader, width * 0.8f, width * 0.2f);
        ReaderTestSupport.touch(reader, width * 0.8f, width * 0.2f);
        ReaderTestSupport.touch(reader, width * 0.8f, width * 0.2f);
        // After activation, the same three swipes reach page 4, the last page.
        assertEquals(4, ReaderTestSupport.shownPage(reader));
        assertEquals(View.GONE, reader.findViewById(R.id.btn_buy).getVisibility());
    }

    @Test
    public void aPageSoundPlaysUnderTheBarsUntilBackLeavesTheReader() throws Exception {
        BookActivity reader = ReaderTestSupport.open("Little Fox");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Opening the reader first stops the page-sound service, before any sound starts.
        assertEquals(PDFMediaService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        int width = reader.findViewById(R.id.reader_page_view).getWidth();
        ReaderTestSupport.touch(reader, width * 0.8f, width * 0.2f);
        // Turning to page 2 starts PDFMediaService with that page's sound file path under
        // "KEY_SOUND_PATH".
        Intent started = app.getNextStartedService();
        assertEquals(BookFiles.pageSound(1001, 2).getAbsolutePath(), started.getStringExtra("KEY_SOUND_PATH"));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.rl_audio_download_info).getVisibility());
        // Robolectric's media player shadow needs media info for a source before it can play it,
        // so the path is registered with a 9000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(started.getStringExtra("KEY_SOUND_PATH")), new ShadowMediaPlayer.MediaInfo(9000, 0));
        // The started intent is run in a service that Robolectric builds: create, then
        // startCommand with flags 0 and start id 1.
        ServiceController<PDFMediaService> sound = Robolectric.buildService(PDFMediaService.class, started).create().startCommand(0, 1);
        assertTrue(PDFMediaService.isPlaying());

        // The bars shown stay up while the sound plays.
        reader.findViewById(R.id.btn_switch_tool).performClick();
        // Six seconds of idle clock time pass while the sound plays, and the header bar is still
        // up afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.rl_header_bar).getVisibility());

        // Back, as the quit button, stops the sound and leaves the book downloaded.
        reader.onBackPressed();
        assertEquals(PDFMediaService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        // The service is destroyed through its controller, and drain lets the app's pending work
        // finish before the database is read.
        sound.destroy();
        AppTestEnvironment.drain(VVPApplication.instance);
        // The database is opened through the holder and closed in finally, so the open stays
        // paired even when the assertion fails.
        BookQueryContext ctx = ClassroomDbHolder.getInstance().openDatabase();
        try {
            assertEquals(3, BookDbHelper.getInstance().queryStatus(ctx, 1001));
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
        }
    }

    @Test
    public void searchOpensTheContentsPageOfAWordWithinTheFreePages() throws Exception {
        BookActivity reader = ReaderTestSupport.open("Little Fox");
        // All three searches run before any check, so the assertions see only the last shown page
        // and the latest toast.
        for (String word : new String[]{"forest", "river", "moon"}) {
            reader.findViewById(R.id.btn_search).performClick();
            // The search button opens a popup whose content view is the EditText itself; the
            // latest popup is fetched on each round.
            EditText field = (EditText) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            field.setText(word);
            // IME_ACTION_SEARCH submits the word as the keyboard's search key would.
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        assertEquals(2, ReaderTestSupport.shownPage(reader));
        assertEquals(reader.getString(R.string.reader_search_none), ShadowToast.getTextOfLatestToast());
    }
}
