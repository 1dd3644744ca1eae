package com.bravano.vvportal.multimedia;

import com.bravano.vvportal.multimedia.playback.CourseInfo;
import com.bravano.vvportal.multimedia.playback.CourseUnit;
import com.bravano.vvportal.multimedia.playback.MediaItem;

import java.util.List;

/**
 * Finds items in a course's playlist.
 */
public class SegmentSelector {

    /** The first item in play order whose sortKey is within the limit, or null. */
    public static MediaItem findItemWithinLimit(CourseInfo courseInfo, int limit) {
        for (MediaItem item : courseInfo.mediaList) {
            // Returns the first match in play order, not the highest key within the limit. With
            // sortKeys 5, 2 and 8 and a limit of 6, the item with key 5 is returned.
            if (item.sortKey <= limit) {
                return item;
            }
        }
        return null;
    }

    /** Position of the lesson with this id, or -1. */
    public static int indexOfLesson(List<CourseUnit> lessons, int lessonId) {
        for (int i = 0; i < lessons.size(); i++) {
            // Matches on unitId; when ids are duplicated, the first one wins.
            if (lessons.get(i).unitId == lessonId) {
                return i;
            }
        }
        return -1;
    }
}
