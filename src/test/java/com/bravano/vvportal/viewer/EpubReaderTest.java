/*
 * Drives the EPUB reader on "Moon Tales" through ReaderTestSupport. It covers a jump from the
 * contents menu, adding, listing and removing a bookmark, and a note on a bookmark added by long
 * press. It also checks that the page, bookmark and note come back when the book is opened again.
 * Menus are opened by tab index: 0 for contents, 1 for bookmarks and 2 for notes. Each menu click
 * is followed by waitClosed before the shown page is read. A MenuCloseEvent subscriber records
 * closes while it is registered.
 */
package com.bravano.vvportal.viewer;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.epubx.activity.ViewerActivity;
import com.bravano.vvportal.viewer.event.MenuCloseEvent;
import com.publish.azRD933.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EpubReaderTest {
    private final List<MenuCloseEvent> closes = new ArrayList<>();

    @Subscribe
    public void onMenuClose(MenuCloseEvent event) {
        closes.add(event);
    }

    /**
     * Each test starts as a signed-in member, which opening a book from the store needs.
     */
    @Before
    public void setUp() throws Exception {
        ReaderTestSupport.signIn();
    }

    @Test
    public void epubBookOpensAndItsMenuJumpsToChaptersAndKeepsBookmarks() throws Exception {
        ViewerActivity reader = ReaderTestSupport.open("Moon Tales");
        // The book has three pages and opens on page 1.
        assertEquals(3, reader.epubState.pageCount);
        assertEquals(1, ReaderTestSupport.shownPage(reader));
        EventBus.getDefault().register(this);

        // Contents: "Chapter 2" opens page 3, where a bookmark is added.
        DialogFragment menu = ReaderTestSupport.openMenu(reader, 0);
        // Row 1 of the contents list is the second chapter.
        View chapter = ReaderTestSupport.row(menu, R.id.rv_menu_menu, 1);
        assertEquals("Chapter 2", ((TextView) chapter.findViewById(R.id.tv_viewer_bookmark_title)).getText().toString());
        chapter.performClick();
        ReaderTestSupport.waitClosed(reader);
        // Closing the menu after the jump posted at least one MenuCloseEvent.
        assertFalse(closes.isEmpty());
        assertEquals(3, ReaderTestSupport.shownPage(reader));
        // The bookmark button toggles: this click adds a bookmark on page 3, and the later click
        // on the same page removes it.
        reader.findViewById(R.id.btn_book_mark).performClick();
        assertEquals(1, reader.epubState.bookmarks.size());

        // Bookmarks: listed with its chapter and time, a tap returns to its page; the button removes it.
        int width = reader.findViewById(R.id.reader_page_view).getWidth();
        // Touch points are given as fractions of the page width so they scale with the view's
        // size.
        ReaderTestSupport.touch(reader, width * 0.2f, width * 0.8f);
        menu = ReaderTestSupport.openMenu(reader, 1);
        View bookmark = ReaderTestSupport.row(menu, R.id.rv_menu_bookmark, 0);
        assertEquals("Chapter 2", ((TextView) bookmark.findViewById(R.id.tv_viewer_bookmark_text)).getText().toString());
        assertEquals(reader.getString(R.string.s0029), ((TextView) bookmark.findViewById(R.id.tv_viewer_bookmark_time)).getText().toString());
        bookmark.performClick();
        ReaderTestSupport.waitClosed(reader);
        assertEquals(3, ReaderTestSupport.shownPage(reader));
        reader.findViewById(R.id.btn_book_mark).performClick();
        assertTrue(reader.epubState.bookmarks.isEmpty());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void bookmarksTheirNotesAndThePageAreKeptForTheNextOpening() throws Exception {
        ViewerActivity reader = ReaderTestSupport.open("Moon Tales");
        int width = reader.findViewById(R.id.reader_page_view).getWidth();
        // The reopened book shows page 2, so this touch leaves the reader on the page that gets
        // bookmarked here.
        ReaderTestSupport.touch(reader, width * 0.8f, width * 0.2f);
        reader.findViewById(R.id.btn_book_mark).performClick();

        // A long press on the bookmark asks for its note.
        ReaderTestSupport.row(ReaderTestSupport.openMenu(reader, 1), R.id.rv_menu_bookmark, 0).performLongClick();
        TestWait.until(() -> reader.getSupportFragmentManager().findFragmentByTag("reader_note") != null);
        // The note dialog's custom view holds the EditText as its first child.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("reader_note")).getDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText("Read it again");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ReaderTestSupport.waitClosed(reader);
        reader.findViewById(R.id.btn_quit).performClick();
        // Polls the note on the bookmark kept in epubState after the reader is quit.
        TestWait.until(() -> "Read it again".equals(reader.epubState.bookmarks.get(0).note));

        // Opened again, the book is at the page it was left at, with its bookmark and note.
        ViewerActivity reopened = ReaderTestSupport.open("Moon Tales");
        assertEquals(2, ReaderTestSupport.shownPage(reopened));
        // A selected bookmark button marks the restored page as bookmarked.
        assertTrue(reopened.findViewById(R.id.btn_book_mark).isSelected());
        View note = ReaderTestSupport.row(ReaderTestSupport.openMenu(reopened, 2), R.id.rv_menu_note, 0);
        assertEquals("Read it again", ((TextView) note.findViewById(R.id.tv_viewer_bookmark_text)).getText().toString());
    }
}
