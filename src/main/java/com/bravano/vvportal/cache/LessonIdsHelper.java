package com.bravano.vvportal.cache;

import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.dao.book.BookDbHelper;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.playback.CourseInfo;
import com.bravano.vvportal.multimedia.playback.CourseUnit;
import com.bravano.vvportal.support.BookTypeChecker;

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
     * Four lists: book ids, then the user's audio, video and PPT ids. The book itself is the only book of its lessons;
     * the media are those of the stored course's current lesson, or with isGroupMode of every lesson beside it.
     */
    public static ArrayList<ArrayList<Integer>> getLessonIds(int bookId, int currentLesson, boolean isGroupMode, int category) {
        // All four lists are always returned, the first always holding bookId, even when the
        // lookup fails.
        ArrayList<ArrayList<Integer>> ids = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            ids.add(new ArrayList<>());
        }
        ids.get(0).add(bookId);
        BookQueryContext ctx = ClassroomDbHolder.getInstance().openDatabase();
        try {
            CourseInfo course = BookDbHelper.getInstance().queryCourseInfo(ctx, bookId, 10, false, false);
            CourseUnit current = null;
            if (course != null) {
                // If several lessons share currentLesson, the last one wins.
                for (CourseUnit lesson : course.lessons) {
                    if (lesson.lessonNo == currentLesson) {
                        current = lesson;
                    }
                }
            }
            if (current != null) {
                for (CourseUnit lesson : course.lessons) {
                    // && binds first: the current lesson always counts, and in group mode also
                    // every lesson with the same parent.
                    if (lesson == current || isGroupMode && lesson.parent == current.parent) {
                        // Video kinds go to list 2 and everything else to list 1; list 3 is never
                        // filled here.
                        ids.get(BookTypeChecker.isVideoType(lesson.mediaItem.mediaKind) ? 2 : 1).add(lesson.mediaItem.channelId);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and the ids gathered up to then are returned.
            ErrorLogger.log(e);
        } finally {
            // The database is closed on every path.
            ClassroomDbHolder.getInstance().closeDatabase();
        }
        return ids;
    }
}
