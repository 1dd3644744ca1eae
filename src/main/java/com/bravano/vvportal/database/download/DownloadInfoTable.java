/*
 * Creates the download_info table and its index directly through SQLiteDatabase: ten INTEGER
 * columns that all default to 0, no primary key, and a composite index on book id and member id.
 */
package com.bravano.vvportal.database.download;

import android.database.sqlite.SQLiteDatabase;

public class DownloadInfoTable {
    public static void createTable(SQLiteDatabase db) {
        // With no IF NOT EXISTS, execSQL throws if the table already exists, so this must run only
        // on a database that lacks it.
        db.execSQL("CREATE TABLE download_info(" +
                "download_book_id INTEGER DEFAULT 0," +
                "download_member_id INTEGER DEFAULT 0," +
                "download_media_progress INTEGER DEFAULT 0," +
                "download_pdf_progress INTEGER DEFAULT 0," +
                "download_media_status INTEGER DEFAULT 0," +
                "download_pdf_status INTEGER DEFAULT 0," +
                "download_book_info_status INTEGER DEFAULT 0," +
                "download_update_status INTEGER DEFAULT 0," +
                "download_is_offline INTEGER DEFAULT 0," +
                "download_time INTEGER DEFAULT 0)");

        // download_book_id comes first in the index, so it also serves lookups by book id alone,
        // but not by member id alone.
        db.execSQL("CREATE INDEX tbl_download_info_bi_mi ON download_info(download_book_id,download_member_id)");
    }
}
