package com.bravano.vvportal.cache;

import java.util.ArrayList;

/**
 * The ids that make up a lesson's playlist.
 */
public final class LessonIdsHelper {

    /**
     * The landscape page size applies when it is set and the viewer shows the lesson it was made for.
     */
    public static boolean matches(int lessonId, int landscapePageSize, int lessonIndex) {
        return landscapePageSize > 0 && lessonId == lessonIndex;
    }

    /**
     * Four lists: book ids, then the user's audio, video and PPT ids. The book itself is the only book of its lessons.
     */
    public static ArrayList<ArrayList<Integer>> getLessonIds(int bookId, int currentLesson, boolean isGroupMode, int category) {
        ArrayList<ArrayList<Integer>> ids = new ArrayList<>();
        for (int i = 0; i < 4; i++) ids.add(new ArrayList<>());
        ids.get(0).add(bookId);
        return ids;
    }
}
