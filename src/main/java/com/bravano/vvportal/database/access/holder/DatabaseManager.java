package com.bravano.vvportal.database.access.holder;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravano.vvportal.VVPApplication;

import com.bravano.vvportal.database.download.DownloadInfoTable;
import com.bravano.vvportal.database.migration.BookShelfTable;
import com.bravano.vvportal.database.migration.CategoryChildTable;
import com.bravano.vvportal.database.migration.CategoryTable;
import com.bravano.vvportal.database.migration.ChannelTable;
import com.bravano.vvportal.database.migration.MemberTable;
import com.bravano.vvportal.database.migration.RelWebUrlSeriesTable;
import com.bravano.vvportal.database.migration.SeriesChannelNameTable;
import com.bravano.vvportal.database.migration.SeriesTable;

/**
 * The main app database; every openDatabase() is paired with a closeDatabase(), and the last close
 * closes the file.
 */
public class DatabaseManager {
    static final String DB_NAME = "vvportal.db";
    /**
     * Raising DB_VERSION runs onUpgrade on existing files, so each new version needs a matching
     * oldVersion block there.
     */
    static final int DB_VERSION = 2;

    private static volatile DatabaseManager instance;

    private final OpenHelper helper;
    /**
     * Counts unmatched opens across all threads; every openDatabase needs exactly one
     * closeDatabase.
     */
    private int openCount;
    private DatabaseConnection connection;

    private DatabaseManager(Context context) {
        helper = new OpenHelper(context);
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(VVPApplication.instance);
                }
            }
        }
        return instance;
    }

    /**
     * synchronized covers only open and close. Queries on the shared connection run on the
     * caller's thread.
     */
    public synchronized DatabaseConnection openDatabase() {
        // The first open fetches the writable database, creating or upgrading the file if needed.
        // Later opens share the same connection.
        if (openCount++ == 0) {
            connection = new DatabaseConnection(helper.getWritableDatabase());
        }
        return connection;
    }

    public synchronized void closeDatabase() {
        // The last close shuts the file and drops the connection, so a connection kept past its
        // close is stale.
        if (--openCount == 0) {
            helper.close();
            connection = null;
        }
    }

    static class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            BookShelfTable.createBookShelfTable(db);
            CategoryTable.createCategoryTable(db);
            CategoryChildTable.createCategoryChildTable(db);
            ChannelTable.createChannelTable(db);
            MemberTable.createMemberTable(db);
            RelWebUrlSeriesTable.createRelWebUrlSeriesTable(db);
            SeriesTable.createSeriesTable(db);
            SeriesChannelNameTable.createSeriesChannelNameTable(db);
            DownloadInfoTable.createTable(db);
            // book has no key. The index on book_id speeds lookups but allows duplicate ids.
            db.execSQL("CREATE TABLE book(book_id INTEGER DEFAULT 0,book_type INTEGER DEFAULT 0,"
                    + "book_name TEXT DEFAULT '',book_identifier TEXT DEFAULT '',book_company_id INTEGER DEFAULT 0,"
                    + "book_company_identifier TEXT DEFAULT '',book_cover TEXT DEFAULT '',"
                    + "book_share_url TEXT DEFAULT '',book_is_free INTEGER DEFAULT 0,book_category_id INTEGER DEFAULT 0,"
                    + "book_section_id INTEGER DEFAULT 0,book_category_index INTEGER DEFAULT 0)");
            db.execSQL("CREATE INDEX tbl_book_bi ON book(book_id)");
            db.execSQL("CREATE TABLE menu_list(menu_id INTEGER DEFAULT 0,menu_name TEXT DEFAULT '',"
                    + "menu_type INTEGER DEFAULT 0,menu_url TEXT DEFAULT '',menu_order INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE assignment(assignment_id INTEGER DEFAULT 0,assignment_name TEXT DEFAULT '',"
                    + "assignment_action INTEGER DEFAULT 0,assignment_type INTEGER DEFAULT 0,assignment_cycle INTEGER DEFAULT 0,"
                    + "assignment_time_status INTEGER DEFAULT 0,assignment_time_start INTEGER DEFAULT 0,"
                    + "assignment_time_end INTEGER DEFAULT 0,assignment_bp INTEGER DEFAULT 0,assignment_bp_freq INTEGER DEFAULT 0,"
                    + "assignment_bp_status INTEGER DEFAULT 0,assignment_bp_limit INTEGER DEFAULT 0,assignment_desc TEXT DEFAULT '')");
            db.execSQL("CREATE TABLE app_ad(link_url TEXT DEFAULT '',image_url_full TEXT DEFAULT '',image_url TEXT DEFAULT '',"
                    + "image_url_pad TEXT DEFAULT '',duration INTEGER DEFAULT 0,skip_status INTEGER DEFAULT 0,"
                    + "link_status INTEGER DEFAULT 0,logo_status INTEGER DEFAULT 0,logo_url TEXT DEFAULT '',memo INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE page_column(channel_id INTEGER DEFAULT 0,book_id INTEGER DEFAULT 0,"
                    + "column_is_over INTEGER DEFAULT 0,column_count INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE growth_record(gr_id INTEGER DEFAULT 0,gr_user_id INTEGER DEFAULT 0,gr_weight REAL DEFAULT 0,"
                    + "gr_height REAL DEFAULT 0,gr_head_cir REAL DEFAULT 0,gr_ct INTEGER DEFAULT 0)");
            // purchase and read_record have no key. read_record stays at one row per member and
            // book only through ReadRecordHelper's delete-then-insert.
            db.execSQL("CREATE TABLE purchase(member_id INTEGER DEFAULT 0,book_id INTEGER DEFAULT 0,book_type INTEGER DEFAULT 0,"
                    + "sub_id INTEGER DEFAULT 0,category_id INTEGER DEFAULT 0,currency TEXT DEFAULT '',price TEXT DEFAULT '',"
                    + "purchase_time INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE read_record(member_id INTEGER DEFAULT 0,book_id INTEGER DEFAULT 0,kind INTEGER DEFAULT 0,"
                    + "company_id INTEGER DEFAULT 0,company_identifier TEXT DEFAULT '',book_identifier TEXT DEFAULT '',"
                    + "read_title TEXT DEFAULT '',chapter_id INTEGER DEFAULT 0,read_time INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE resource(res_id TEXT DEFAULT '',res_url TEXT DEFAULT '',res_path TEXT DEFAULT '')");
            db.execSQL("CREATE TABLE search_keyword(keyword TEXT DEFAULT '',keyword_order INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE search_record(keyword TEXT DEFAULT '',search_time INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE message(msg_id INTEGER DEFAULT 0,school_id INTEGER DEFAULT 0,class_id INTEGER DEFAULT 0,"
                    + "msg_title TEXT DEFAULT '',msg_content TEXT DEFAULT '',msg_url TEXT DEFAULT '',msg_time INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE service(service_id INTEGER DEFAULT 0,school_id INTEGER DEFAULT 0,service_type INTEGER DEFAULT 0,"
                    + "service_name TEXT DEFAULT '',service_icon TEXT DEFAULT '',service_url TEXT DEFAULT '',service_order INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE baby_info(baby_uid INTEGER DEFAULT 0,baby_stage INTEGER DEFAULT 0,baby_due_date INTEGER DEFAULT 0,"
                    + "baby_ges_week INTEGER DEFAULT 0,baby_sex INTEGER DEFAULT 0,baby_birthday INTEGER DEFAULT 0,"
                    + "baby_nickname TEXT DEFAULT '',baby_blood_type TEXT DEFAULT '',baby_rare_disease TEXT DEFAULT '')");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Runs once for files older than version 2, with the steps in this order. A later
            // version gets its own block after this one, so very old files take every step.
            if (oldVersion < 2) {
                CategoryTable.addCategoryCompanyAndAppColumns(db, 0, "''", "''");
                CategoryChildTable.addCategoryChildCompanyAndAppColumns(db, 0, "''", "''");
                RelWebUrlSeriesTable.addRelWebUrlSeriesColumns(db);
                MemberTable.addMemberCanvasserColumn(db);
                MemberTable.addMemberStuNumColumn(db);
                MemberTable.addMemberVipColumns(db);
                SeriesTable.addSeriesValidPeriod(db);
                SeriesTable.addSeriesSecondaryStatus(db);
                SeriesTable.addSeriesIntroAndPageId(db);
                SeriesTable.createSeriesPageIndex(db);
                SeriesTable.addSeriesShortName(db);
                SeriesTable.addSeriesAppId(db);
                ChannelTable.addChannelCompanyColumns(db, "''", "''", 0);
                ChannelTable.addChannelPageLineCount(db);
                ChannelTable.addChannelPageFields(db);
                ChannelTable.addChannelPicturePosition(db);
                ChannelTable.addChannelSplitFields(db);
                ChannelTable.addChannelViewFields(db);
            }
        }
    }
}
