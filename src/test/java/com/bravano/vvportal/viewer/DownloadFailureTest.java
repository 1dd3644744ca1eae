/*
 * Loading "Night Owl", whose archive the server lacks, must start no activity and must show the
 * download-failed toast. The last BookDownloadEvent seen must have type 2, and the book's status
 * in the classroom database must read 4. The subscriber collects events only while registered
 * around the load call.
 */
package com.bravano.vvportal.viewer;

import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.dao.book.BookDbHelper;
import com.bravano.vvportal.download.event.BookDownloadEvent;
import com.bravano.vvportal.loading.ViewerLoadingActivity;
import com.publish.azRD933.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadFailureTest {
    private final List<BookDownloadEvent> events = new ArrayList<>();

    @Subscribe
    public void onDownload(BookDownloadEvent event) {
        events.add(event);
    }

    @Test
    public void aBookWhoseArchiveTheServerLacksIsReportedAndNotOpened() throws Exception {
        ReaderTestSupport.signIn();
        EventBus.getDefault().register(this);
        ViewerLoadingActivity loading = ReaderTestSupport.load("Night Owl");
        EventBus.getDefault().unregister(this);

        assertNull(shadowOf(loading).getNextStartedActivity());
        assertEquals(loading.getString(R.string.reader_download_failed), ShadowToast.getTextOfLatestToast());
        // Only the last event is checked, so any earlier events do not affect the result.
        assertEquals(2, events.get(events.size() - 1).type);
        // Closed in finally so the holder is released even when the status assertion fails.
        BookQueryContext ctx = ClassroomDbHolder.getInstance().openDatabase();
        try {
            assertEquals(4, BookDbHelper.getInstance().queryStatus(ctx, 1003));
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
        }
    }
}
