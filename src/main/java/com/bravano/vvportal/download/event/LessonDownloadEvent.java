package com.bravano.vvportal.download.event;

import com.bravano.vvportal.multimedia.playback.CourseInfo;

/**
 * A lesson of a course (lessonNo) or a media file of a book finished downloading; id is the
 * course or book id.
 */
public class LessonDownloadEvent {
    public final int id, lessonNo;

    /**
     * mediaId and isMedia are not kept.
     */
    public LessonDownloadEvent(int id, int mediaId, int lessonNo, boolean isMedia) {
        this.id = id;
        this.lessonNo = lessonNo;
    }

    /** True when the event is about the given course. */
    public static boolean matches(LessonDownloadEvent event, CourseInfo courseInfo) {
        // Only the id is compared, so any lesson of the course matches; a null course never
        // matches.
        return courseInfo != null && event.id == courseInfo.courseId;
    }
}
