/*
 * download only schedules fetch on the application executor. fetch finds the lesson's media item
 * by lessonNo in the stored course info and marks the lesson started. It then fetches the m3u8
 * playlist into a folder named by the media's channelId and downloads each listed segment in
 * order, reporting progress after each one. Completion sets that media's status to 3. Any
 * exception is logged and reported as a lesson error, and the database is closed in finally.
 */
package com.bravano.vvportal.download;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.CacheFiles;
import com.bravano.vvportal.course.ui.CardFileCache;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.dao.book.BookDbHelper;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.playback.CourseUnit;
import com.bravano.vvportal.multimedia.playback.MediaItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a lesson queued in MediaPlaylistManager (which starts it): the media of the stored course's lesson, its
 * playlist (m3u8) from the server and the segments it lists, into the course's folder under the media id, reporting
 * start, progress, completion and failure through DownloadDispatcher. A lesson whose course is taken off the queue
 * meanwhile is reported stopped.
 */
public class LessonDownloader {
    public static void download(int courseId, int lessonNo) {
        VVPApplication.instance.executor.execute(() -> fetch(courseId, lessonNo));
    }

    private static void fetch(int courseId, int lessonNo) {
        BookQueryContext mc = ClassroomDbHolder.getInstance().openDatabase();
        try {
            MediaItem media = null;
            // The whole list is scanned, so if lesson numbers repeat, the last match wins.
            for (CourseUnit lesson : BookDbHelper.getInstance().queryCourseInfo(mc, courseId, 10, false, false).lessons) {
                if (lesson.lessonNo == lessonNo) {
                    media = lesson.mediaItem;
                }
            }
            DownloadDispatcher.markLessonStarted(mc, courseId, lessonNo);
            File dir = new File(CacheFiles.getBookDirPath(courseId), String.valueOf(media.channelId));
            File playlist = new File(dir, "index.m3u8");
            CardFileCache.download(MediaItem.buildM3u8Url(courseId, courseId, String.valueOf(media.sequence), media.channelId), playlist);
            List<String> segments = new ArrayList<>();
            // Blank lines and lines starting with # (playlist tags) are skipped. Every other line
            // is used as a segment URL as it stands.
            for (String line : Files.readAllLines(playlist.toPath(), StandardCharsets.UTF_8)) {
                if (!line.isEmpty() && !line.startsWith("#")) {
                    segments.add(line);
                }
            }
            // A playlist listing no segments is treated as a failure.
            if (segments.isEmpty()) {
                throw new IllegalStateException("no media in " + playlist);
            }
            for (int i = 0; i < segments.size(); i++) {
                // The queue is keyed by course id and checked before each segment, so removing the
                // course stops the lesson between segments.
                if (!MediaPlaylistManager.getInstance().hasTask(courseId)) {
                    DownloadDispatcher.markLessonStopped(mc, courseId, lessonNo);
                    return;
                }
                // Segment files are named by their position: 0.ts, 1.ts and so on.
                CardFileCache.download(segments.get(i), new File(dir, i + ".ts"));
                // With 4 segments the reports are 25, 50, 75 and 100. The last is sent before
                // markLessonCompleted.
                DownloadDispatcher.updateLessonProgress(mc, courseId, lessonNo, (i + 1) * 100 / segments.size());
            }
            BookDbHelper.getInstance().updateStatus(mc, courseId, media.channelId, 3);
            DownloadDispatcher.markLessonCompleted(mc, courseId, lessonNo);
        } catch (Exception e) {
            ErrorLogger.log(e);
            // mc is still open here because finally runs after the catch.
            DownloadDispatcher.markLessonError(mc, courseId, lessonNo);
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
        }
    }
}
