package com.bravano.vvportal.database.access.holder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravano.vvportal.VVPApplication;

/**
 * The classroom/book database (download, lesson and reading state per book); opens are counted
 * like DatabaseManager's.
 */
public class ClassroomDbHolder {
    private static volatile ClassroomDbHolder instance;

    private final OpenHelper helper;
    /**
     * Number of unmatched opens; the handle exists only while this is above zero.
     */
    private int openCount;
    private BookQueryContext context;

    private ClassroomDbHolder(Context context) {
        helper = new OpenHelper(context);
    }

    /**
     * Reads VVPApplication.instance, so that must be set before the first call.
     */
    public static ClassroomDbHolder getInstance() {
        if (instance == null) {
            synchronized (ClassroomDbHolder.class) {
                if (instance == null) {
                    instance = new ClassroomDbHolder(VVPApplication.instance);
                }
            }
        }
        return instance;
    }

    public synchronized BookQueryContext openDatabase() {
        // Only the first open fetches the writable database, which creates the file on first use.
        // Later opens share that handle.
        if (openCount++ == 0) {
            context = new BookQueryContext(helper.getWritableDatabase());
        }
        return context;
    }

    public synchronized void closeDatabase() {
        // The last close shuts the file and drops the handle, so a handle kept past its close is
        // stale. Each open must be balanced by exactly one close.
        if (--openCount == 0) {
            helper.close();
            context = null;
        }
    }

    static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            // Version 1; onUpgrade has nothing to run.
            super(context, "vvportal_book.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // book_status, read_progress, card_record, epub_position and course_info keep one row
            // per book. The download and play tables are keyed per book and item.
            db.execSQL("CREATE TABLE book_status(book_id INTEGER PRIMARY KEY,book_kind INTEGER DEFAULT 0,"
                    + "status INTEGER DEFAULT 0,status_limit INTEGER DEFAULT 0,read_version INTEGER DEFAULT 0,"
                    + "book_state INTEGER DEFAULT 0,book_name TEXT DEFAULT '')");
            db.execSQL("CREATE TABLE media_download(book_id INTEGER DEFAULT 0,media_id INTEGER DEFAULT 0,"
                    + "status INTEGER DEFAULT 0,progress INTEGER DEFAULT 0,PRIMARY KEY(book_id,media_id))");
            db.execSQL("CREATE TABLE lesson_download(course_id INTEGER DEFAULT 0,lesson_no INTEGER DEFAULT 0,"
                    + "status INTEGER DEFAULT 0,progress INTEGER DEFAULT 0,PRIMARY KEY(course_id,lesson_no))");
            db.execSQL("CREATE TABLE read_progress(book_id INTEGER PRIMARY KEY,status INTEGER DEFAULT 0,"
                    + "read_rate REAL DEFAULT 0,read_time INTEGER DEFAULT 0,is_offset INTEGER DEFAULT 0,"
                    + "extra TEXT DEFAULT '',read_millis INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE card_record(book_id INTEGER PRIMARY KEY,unit_index INTEGER DEFAULT 0,"
                    + "lesson_index INTEGER DEFAULT 0,update_time INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE epub_position(book_id INTEGER PRIMARY KEY,page_id INTEGER DEFAULT 0,"
                    + "page_index INTEGER DEFAULT 0,display_x REAL DEFAULT 0)");
            db.execSQL("CREATE TABLE course_info(book_id INTEGER PRIMARY KEY,data BLOB)");
            // At most one bookmark per book, user and page index.
            db.execSQL("CREATE TABLE bookmark(book_id INTEGER DEFAULT 0,user_id INTEGER DEFAULT 0,page_index INTEGER DEFAULT 0,"
                    + "display_x REAL DEFAULT 0,level INTEGER DEFAULT 0,content TEXT DEFAULT '',time INTEGER DEFAULT 0,"
                    + "note TEXT DEFAULT '',PRIMARY KEY(book_id,user_id,page_index))");
            db.execSQL("CREATE TABLE play_record(book_id INTEGER DEFAULT 0,channel_id INTEGER DEFAULT 0,"
                    + "status INTEGER DEFAULT 0,position INTEGER DEFAULT 0,PRIMARY KEY(book_id,channel_id))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
