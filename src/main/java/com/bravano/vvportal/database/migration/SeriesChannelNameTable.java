package com.bravano.vvportal.database.migration;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.prefs.ThemePreferences;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * Creates the series_channel_name table and refreshes its names from stored page names.
 */
public class SeriesChannelNameTable {
    // 创建系列频道名称表
    public static void createSeriesChannelNameTable(SQLiteDatabase db) {
        // One row per page and target app pair holds a channel name, empty by default.
        db.execSQL("CREATE TABLE series_channel_name(" +
                "page_id INTEGER DEFAULT 0," +
                "target_app_id INTEGER DEFAULT 0," +
                "name_text TEXT DEFAULT ''" +
                ")");

        // Lookups go by page_id, then target_app_id, matching this column order.
        db.execSQL("CREATE INDEX tbl_series_channel_name_pi_tai ON series_channel_name(" +
                "page_id," +
                "target_app_id" +
                ")");
    }

    // Runs in the background; the database is always closed again and errors are only logged
    @SuppressLint("CheckResult")
    public static void refreshSeriesChannelNames() {
        // The work is subscribed on the io scheduler, so the caller returns at once and
        // gets no result or error back.
        Completable.create(emitter -> {
                    DatabaseConnection conn = DatabaseManager.getInstance().openDatabase();
                    try {
                        // The page names are migrated for the fixed app number also used as the
                        // app_id default elsewhere.
                        ThemePreferences.migratePageNames(conn, 1583741305);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    } finally {
                        // Runs whether or not the migration threw, so every openDatabase call is
                        // paired with a close.
                        DatabaseManager.getInstance().closeDatabase();
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {

                }, ErrorLogger::log);
    }
}
