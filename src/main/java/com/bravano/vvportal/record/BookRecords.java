/*
 * Reads and writes two tables of the classroom database. card_record holds a course's current unit
 * and lesson with an update time; play_record holds a media item's play status and position per
 * book and channel. Every access opens the database through ClassroomDbHolder and closes it in a
 * finally block. Card records always come back newest first, so findRecord returns the latest one,
 * and saveRecord's fresh time stamp moves a course to the front. refreshProgress derives a unit's
 * progress from the play records already attached to its lessons' media items.
 */
package com.bravano.vvportal.record;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.multimedia.playback.CourseInfo;
import com.bravano.vvportal.multimedia.playback.CourseUnit;
import com.bravano.vvportal.multimedia.playback.MediaItem;
import com.bravano.vvportal.multimedia.playlist.PlaylistNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

/**
 * The user's place in course books (card_record) and in their media (play_record), in the book
 * database.
 */
public class BookRecords {
    /**
     * All records of one book, newest first.
     */
    public static ArrayList<CardRecord> getRecords(Book book) {
        return query("book_id =?", new String[]{String.valueOf(book.id)});
    }

    /** The records of the given books (all records for null), most recent first. */
    public static ArrayList<CardRecord> getCardRecords(Set<Integer> bookIds) {
        if (bookIds == null) {
            // A null selection and null args read the whole table.
            return query(null, null);
        }
        if (bookIds.isEmpty()) {
            // An empty set returns at once, without building an empty IN ().
            return new ArrayList<>();
        }
        String[] args = new String[bookIds.size()];
        int i = 0;
        for (int id : bookIds) {
            args[i++] = String.valueOf(id);
        }
        // Binds one placeholder per id: {3, 7} gives "book_id IN (?,?)" with args "3" and "7".
        return query("book_id IN (" + TextUtils.join(",", Collections.nCopies(args.length, "?")) + ")", args);
    }

    public static CardRecord findRecord(int bookId) {
        ArrayList<CardRecord> records = query("book_id =?", new String[]{String.valueOf(bookId)});
        // Records come newest first, so this is the book's latest record, or null if it has none.
        return records.isEmpty() ? null : records.get(0);
    }

    public static CardRecord createRecord(Book course, int unitIndex, int lessonIndex, int unitId, int lessonCount, int progress) {
        // Only the course id, the two indexes and the current time go into the record, and nothing
        // is saved here.
        return new CardRecord(course.id, unitIndex, lessonIndex, System.currentTimeMillis());
    }

    public static void saveRecord(CardRecord record) {
        // Stamping the current time makes this record sort first in every query.
        record.updateTime = System.currentTimeMillis();
        ContentValues cv = new ContentValues();
        cv.put("book_id", record.bookId);
        cv.put("unit_index", record.unitIndex);
        cv.put("lesson_index", record.lessonIndex);
        cv.put("update_time", record.updateTime);
        BookQueryContext ctx = ClassroomDbHolder.getInstance().openDatabase();
        try {
            // replace inserts the row, or replaces any row it clashes with on a unique or primary
            // key.
            ctx.db.replace("card_record", null, cv);
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
        }
    }

    /** Opening a course makes its record the most recent one. */
    public static void logOpen(Book course) {
        CardRecord record = findRecord(course.id);
        // An existing record keeps its place in the course, and a new one starts at unit 0, lesson
        // 0; either way saveRecord stamps it with the current time.
        saveRecord(record != null ? record : new CardRecord(course.id, 0, 0, 0));
    }

    /** Where playback of the book's media item stopped, or null. */
    public static PlayRecord findRecord(int bookId, int channelId) {
        PlayRecord record = null;
        BookQueryContext ctx = ClassroomDbHolder.getInstance().openDatabase();
        try {
            Cursor c = ctx.db.query("play_record", new String[]{"status", "position"}, "book_id =? AND channel_id =?",
                    new String[]{String.valueOf(bookId), String.valueOf(channelId)}, null, null, null);
            if (c.moveToFirst()) {
                record = new PlayRecord();
                // Columns are read by position, in the projection's order: status, then position.
                record.status = c.getInt(0);
                record.position = c.getLong(1);
            }
            c.close();
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
        }
        return record;
    }

    /** Where playback of the book's media stopped. */
    public static void saveBookRecord(Book book, MediaItem item, int bookId) {
        // Nothing is written without an item and its play record.
        if (item == null || item.playRecord == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        // The row is keyed by the bookId argument, not by book.id.
        cv.put("book_id", bookId);
        cv.put("channel_id", item.channelId);
        cv.put("status", item.playRecord.status);
        cv.put("position", item.playRecord.position);
        BookQueryContext ctx = ClassroomDbHolder.getInstance().openDatabase();
        try {
            ctx.db.replace("play_record", null, cv);
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
        }
    }

    /** The course's record moves to the lesson of the media played. */
    public static void saveCourseRecord(Book book, MediaItem item, CourseInfo courseInfo) {
        if (book == null || item == null || item.courseUnit == null) {
            return;
        }
        CardRecord record = findRecord(book.id);
        if (record == null) {
            // A course with no record gets one here; its indexes are set just below.
            record = new CardRecord(book.id, 0, 0, 0);
        }
        // The unit's groupIndex becomes the unit index, and its itemIndex the lesson index.
        record.unitIndex = item.courseUnit.groupIndex;
        record.lessonIndex = item.courseUnit.itemIndex;
        saveRecord(record);
    }

    public static boolean isLessonLocked(CourseUnit unit) {
        return unit.lockState != 0;
    }

    /** The unit's progress: the share of its lessons played to the end (play status 1); deep counts nested lessons too. */
    public static void refreshProgress(CourseUnit unit, boolean deep) {
        // counts[0] counts lessons that have media, and counts[1] counts those played to the end.
        int[] counts = new int[2];
        countLessons(unit, deep, counts);
        // Four lessons with three finished gives 0.75; a unit with no lessons gives 0 instead of
        // dividing by zero.
        unit.progress = counts[0] == 0 ? 0 : (double) counts[1] / counts[0];
    }

    private static void countLessons(CourseUnit unit, boolean deep, int[] counts) {
        for (PlaylistNode node : unit.children) {
            // Every child is cast to CourseUnit, so any other node type throws ClassCastException.
            CourseUnit child = (CourseUnit) node;
            // Only lessons with a media item are counted; any other child, including a lesson
            // without media, is searched only when deep is true.
            if (child.isLesson() && child.mediaItem != null) {
                counts[0]++;
                if (child.mediaItem.playRecord != null && child.mediaItem.playRecord.status == 1) {
                    counts[1]++;
                }
            } else if (deep) {
                countLessons(child, true, counts);
            }
        }
    }

    private static ArrayList<CardRecord> query(String selection, String[] args) {
        ArrayList<CardRecord> records = new ArrayList<>();
        BookQueryContext ctx = ClassroomDbHolder.getInstance().openDatabase();
        try {
            // Ordering by update_time DESC gives the newest-first order that every caller gets.
            Cursor c = ctx.db.query("card_record", null, selection, args, null, null, "update_time DESC");
            while (c.moveToNext()) {
                // Columns are looked up by name, so the table's column order does not matter.
                records.add(new CardRecord(c.getInt(c.getColumnIndex("book_id")), c.getInt(c.getColumnIndex("unit_index")),
                        c.getInt(c.getColumnIndex("lesson_index")), c.getLong(c.getColumnIndex("update_time"))));
            }
            c.close();
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
        }
        return records;
    }
}
