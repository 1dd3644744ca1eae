/*
 * Stores the display name of a page for one target app. savePageName deletes the existing rows for
 * that page and app before inserting, so repeated saves leave a single row for the pair instead of
 * piling up copies.
 */
package com.bravano.vvportal.database.dao.page;

import android.content.ContentValues;

import com.bravano.vvportal.database.access.holder.DatabaseConnection;

/**
 * Page names per target app (series_channel_name).
 */
public class PageDao {
    public static void savePageName(DatabaseConnection conn, int pageId, int appId, String name) {
        String[] args = {String.valueOf(pageId), String.valueOf(appId)};
        conn.delete("series_channel_name", "page_id =? AND target_app_id =?", args);
        ContentValues cv = new ContentValues();
        cv.put("page_id", pageId);
        cv.put("target_app_id", appId);
        cv.put("name_text", name);
        conn.insert("series_channel_name", null, cv);
    }
}
