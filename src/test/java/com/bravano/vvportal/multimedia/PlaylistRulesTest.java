/*
 * Checks two playlist rules on hand-built objects, with no server involved. The first is
 * PlaybackState.updateSelection moving a current item that lies past the trial back into it. The
 * second is PlaylistBuilder.assignPositions flattening nested lesson units into their unit. The
 * item helper derives every varying MediaItem field from one sort key, and unit builds CourseUnit
 * trees from a kind, a depth and children.
 */
package com.bravano.vvportal.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.playback.CourseInfo;
import com.bravano.vvportal.multimedia.playback.CourseUnit;
import com.bravano.vvportal.multimedia.playback.MediaItem;
import com.bravano.vvportal.multimedia.playback.PlaybackState;
import com.bravano.vvportal.multimedia.playlist.PlaylistBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlaylistRulesTest {

    /**
     * For sortKey 2 this gives id 102, position 1 and name "m2". The key also fills several other
     * constructor slots, and sortKey - 1 fills one more.
     */
    private static MediaItem item(int sortKey) {
        MediaItem media = new MediaItem(100 + sortKey, 0, 2, sortKey, null, null, null, 0, sortKey, 0, 0, 0, 0, 0, 0, 0, 1,
                null, null, 0, 0, 0, 0, null, null, 0, sortKey - 1, 0, null, 0, null, 0, "m" + sortKey, null);
        media.position = sortKey - 1;
        return media;
    }

    private static CourseUnit unit(int kind, int depth, CourseUnit... children) {
        CourseUnit node = new CourseUnit();
        node.kind = kind;
        node.depth = depth;
        node.children.addAll(Arrays.asList(children));
        return node;
    }

    /**
     * Three items with paidLimit 2 and current key 3. The selection is expected to land on key 1
     * at index 0, not on key 2.
     */
    @Test
    public void currentItemPastTrialMovesIntoTrial() {
        Book book = new Book();
        book.type = 10;
        book.payStatus = 3;
        book.freeChannelIds = new ArrayList<>(Arrays.asList("101", "102", "103"));
        CourseInfo course = new CourseInfo();
        course.paidLimit = 2;
        course.freeLimit = 3;
        for (int sortKey = 1; sortKey <= 3; sortKey++) {
            course.mediaList.add(item(sortKey));
            // mediaMap is keyed by sortKey and holds the same objects as mediaList.
            course.mediaMap.put(sortKey, course.mediaList.get(sortKey - 1));
        }
        course.currentKey = 3;
        PlaybackState state = new PlaybackState();

        PlaybackState.updateSelection(book, course, state);
        assertEquals(1, course.currentKey);
        assertEquals(0, course.currentIndex);
    }

    /**
     * top holds leaf and section, section holds nested, and nested holds media. After
     * assignPositions the directory level is gone: nested becomes top's second child, its parent
     * is top, and its itemIndex is 1.
     */
    @Test
    public void nestedSectionsFlattenIntoTheirUnit() {
        CourseUnit leaf = unit(CourseUnit.KIND_LESSON, 1);
        leaf.mediaItem = item(1);
        CourseUnit media = unit(CourseUnit.KIND_LESSON, 2);
        media.mediaItem = item(2);
        CourseUnit nested = unit(CourseUnit.KIND_LESSON, 2, media);
        CourseUnit section = unit(CourseUnit.KIND_DIRECTORY, 1, nested);
        CourseUnit top = unit(CourseUnit.KIND_DIRECTORY, 0, leaf, section);
        ArrayList<CourseUnit> units = new ArrayList<>(Arrays.asList(top));

        PlaylistBuilder.assignPositions(units, true);

        assertEquals(2, top.children.size());
        assertSame(leaf, top.children.get(0));
        assertSame(nested, top.children.get(1));
        assertSame(top, nested.parent);
        assertEquals(1, nested.itemIndex);
    }
}
