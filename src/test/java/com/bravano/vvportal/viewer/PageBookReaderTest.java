package com.bravano.vvportal.viewer;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.pdf.BookActivity;
import com.bravano.vvportal.cache.CacheFiles;
import com.bravano.vvportal.reader.book.page.PageUrlBuilder;
import com.publish.azRD933.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PageBookReaderTest {
    @Before
    public void setUp() throws Exception {
        ReaderTestSupport.signIn();
    }

    @Test
    public void downloadedPageBookOpensAndItsMenuJumpsAndKeepsBookmarks() throws Exception {
        BookActivity reader = ReaderTestSupport.open(1001, 1);
        assertTrue(new File(CacheFiles.getBookDirPath(1001), "4.png").exists());
        assertEquals(4, reader.viewerState.pageCount);
        assertEquals(1, ReaderTestSupport.shownPage(reader));
        assertEquals("Little Fox", ((TextView) reader.findViewById(R.id.bookName)).getText().toString());

        // Thumbnails (the menu's default tab): the second row holds pages 3 and 4; a tap opens page 3.
        DialogFragment menu = ReaderTestSupport.openMenu(reader, 1);
        View row = ReaderTestSupport.row(menu, R.id.rv_menu_thumbnail, 1);
        assertEquals("4", ((TextView) row.findViewById(R.id.tv_viewer_thumbnail_right)).getText().toString());
        ImageView left = row.findViewById(R.id.iv_viewer_thumbnail_left);
        TestWait.until(() -> VVPApplication.instance.bitmapCache.get(PageUrlBuilder.build(1001, 3)) != null);
        TestWait.until(() -> ((BitmapDrawable) left.getDrawable()).getBitmap().getPixel(5, 5) == Color.rgb(60, 60, 200));
        left.performClick();
        ReaderTestSupport.waitClosed(reader);
        assertEquals(3, ReaderTestSupport.shownPage(reader));

        // Contents: "The Forest" jumps to page 2, where the bookmark button adds a bookmark.
        menu = ReaderTestSupport.openMenu(reader, 0);
        row = ReaderTestSupport.row(menu, R.id.rv_menu_menu, 1);
        assertEquals("  The Forest", ((TextView) row.findViewById(R.id.tv_viewer_bookmark_title)).getText().toString());
        row.performClick();
        ReaderTestSupport.waitClosed(reader);
        assertEquals(2, ReaderTestSupport.shownPage(reader));
        reader.findViewById(R.id.btn_book_mark).performClick();
        assertEquals(Collections.singletonList(2), reader.viewerState.bookmarkPages);

        // Bookmarks: the bookmark is titled by its contents entry and jumps back to its page.
        reader.goToPage(4);
        menu = ReaderTestSupport.openMenu(reader, 2);
        row = ReaderTestSupport.row(menu, R.id.rv_menu_bookmark, 0);
        assertEquals("The Forest", ((TextView) row.findViewById(R.id.tv_viewer_bookmark_title)).getText().toString());
        row.performClick();
        ReaderTestSupport.waitClosed(reader);
        assertEquals(2, ReaderTestSupport.shownPage(reader));
        reader.findViewById(R.id.btn_book_mark).performClick();
        assertTrue(reader.viewerState.bookmarkPages.isEmpty());
    }

    @Test
    public void pagesPastTheFreePagesOfAnUnboughtBookAreGreyAndNotOpened() throws Exception {
        BookActivity reader = ReaderTestSupport.open(1001, 1);
        assertTrue(reader.viewerState.readLimited);
        DialogFragment menu = ReaderTestSupport.openMenu(reader, 0);
        View river = ReaderTestSupport.row(menu, R.id.rv_menu_menu, 2);
        assertEquals(Color.GRAY, ((TextView) river.findViewById(R.id.tv_viewer_bookmark_title)).getCurrentTextColor());
        river.performClick();
        assertEquals(1, ReaderTestSupport.shownPage(reader));

        // A bookmark past the free pages is not listed.
        reader.viewerState.bookmarkPages.addAll(Arrays.asList(4, 1));
        menu.dismiss();
        menu = ReaderTestSupport.openMenu(reader, 2);
        View first = ReaderTestSupport.row(menu, R.id.rv_menu_bookmark, 0);
        assertEquals("Cover", ((TextView) first.findViewById(R.id.tv_viewer_bookmark_title)).getText().toString());
        assertEquals(1, ((RecyclerView) menu.requireView().findViewById(R.id.rv_menu_bookmark)).getAdapter().getItemCount());
    }
}
