/*
 * Creates rel_web_url_series in either a full or a legacy form, both with the same four-column
 * index, and adds the two missing columns to a legacy table.
 */
package com.bravano.vvportal.database.migration;

import android.database.sqlite.SQLiteDatabase;

public class RelWebUrlSeriesTable {
    public static void createRelWebUrlSeriesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE rel_web_url_series(" +
                "web_url_id INTEGER DEFAULT 0," +
                "series_id INTEGER DEFAULT 0," +
                "web_order INTEGER DEFAULT 0," +

                "service_type INTEGER DEFAULT 0," +
                "service_id INTEGER DEFAULT 0," +
                "series_secondary_status INTEGER DEFAULT 0," +
                "app_id INTEGER  DEFAULT 1583741305" +
                ")");

        // The index leads with web_url_id and then series_id, so lookups by web_url_id, or by
        // both, can use it.
        db.execSQL("CREATE INDEX tbl_rel_web_url_series_id_ty_or_st_si ON rel_web_url_series(" +
                "web_url_id," +
                "series_id," +

                "service_id," +
                "service_type" +
                ")");
    }

    public static void createLegacyRelWebUrlSeriesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE rel_web_url_series(" +
                "web_url_id INTEGER DEFAULT 0," +
                "series_id INTEGER DEFAULT 0," +
                "web_order INTEGER DEFAULT 0," +

                "service_type INTEGER DEFAULT 0," +
                "service_id INTEGER DEFAULT 0" +
                ")");

        db.execSQL("CREATE INDEX tbl_rel_web_url_series_id_ty_or_st_si ON rel_web_url_series(" +
                "web_url_id," +
                "series_id," +

                "service_id," +
                "service_type" +
                ")");
    }

    /**
     * Rows present when this runs read app_id as 0, while a table from createRelWebUrlSeriesTable
     * defaults app_id to the fixed literal. New inserts that omit app_id therefore also differ
     * between the two paths.
     */
    public static void addRelWebUrlSeriesColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE rel_web_url_series ADD app_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE rel_web_url_series ADD series_secondary_status INTEGER DEFAULT 0");
    }
}
