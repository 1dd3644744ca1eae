/*
 * Pushes a lesson's download status or progress into the playlist fragment's rows. It matches rows
 * on lessonNo, changes the row in the fragment's own list, then redraws that one row.
 */
package com.bravano.vvportal.worker;

import com.bravano.vvportal.adapter.playlist.PlaylistAdapter;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.playback.CourseInfo;
import com.bravano.vvportal.multimedia.playback.CourseUnit;
import com.bravano.vvportal.multimedia.playlist.PlaylistFragment;

import java.util.ArrayList;

/**
 * Carries lesson download states (1 downloading, 2 stopped, 3 done, 4 waiting, 5 error) into the
 * playlist rows.
 */
public class DownloadUtils {

    public static void updateLessonStatus(int lessonNo, int status, CourseInfo course, PlaylistFragment fragment) {
        ArrayList<CourseUnit> items = fragment.getItems();
        // Every row with that lesson number is updated and redrawn, not just the first one found.
        // A number matching no row changes nothing.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).lessonNo == lessonNo) {
                items.get(i).downloadStatus = status;
                fragment.refreshItem(i);
            }
        }
    }

    public static void updateLessonProgress(int lessonNo, int progress, Book lesson, CourseInfo course, PlaylistFragment fragment) {
        ArrayList<CourseUnit> items = fragment.getItems();
        // Same matching as updateLessonStatus, but it sets progress instead of status.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).lessonNo == lessonNo) {
                items.get(i).downloadProgress = progress;
                fragment.refreshItem(i);
            }
        }
    }

    public static void refreshLessonStates(ArrayList<CourseUnit> lessons, PlaylistAdapter adapter, boolean readDb) {
        // Redraws every row of the adapter from the data it already holds.
        adapter.notifyDataSetChanged();
    }
}
