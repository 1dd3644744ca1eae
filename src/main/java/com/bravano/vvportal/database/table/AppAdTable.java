/*
 * Loads and replaces the stored list of app ads in the app_ad table through a DatabaseConnection
 * supplied by the caller. A lazily created singleton holds no state, so each call works only on
 * the connection it is given. Reading rebuilds each ad with its three image URLs nested in an
 * images object; writing flattens the same fields back into columns.
 */
package com.bravano.vvportal.database.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.model.app.AppData;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;

import java.util.ArrayList;
import java.util.List;

public class AppAdTable {
    /**
     * volatile makes the double-checked lazy creation in getInstance publish a fully built object
     * to other threads.
     */
    private volatile static AppAdTable instance;

    private AppAdTable() {
    }

    public static AppAdTable getInstance() {
        if (null == instance) {
            synchronized (AppAdTable.class) {
                if (null == instance) {
                    instance = new AppAdTable();
                }
            }
        }
        return instance;
    }

    public List<AppData.AppAd> getAll(DatabaseConnection db) {
        List<AppData.AppAd> appAdList = new ArrayList<>();
        Cursor cursor = db.query("app_ad", null, null, null, null, null, null);
        // A null cursor leaves the list empty; closeCursor below is still called with it.
        if(null != cursor){
            while (cursor.moveToNext()){
                // The images are built first because the ad constructor takes them as one object,
                // between link_url and duration.
                AppData.AppAd.AppAdImages images = new AppData.AppAd.AppAdImages(
                        cursor.getString(cursor.getColumnIndex("image_url_full")),
                        cursor.getString(cursor.getColumnIndex("image_url")),
                        cursor.getString(cursor.getColumnIndex("image_url_pad"))
                );

                appAdList.add(
                        new AppData.AppAd(
                                cursor.getString(cursor.getColumnIndex("link_url")),
                                images,
                                cursor.getLong(cursor.getColumnIndex("duration")),
                                cursor.getInt(cursor.getColumnIndex("skip_status")),
                                cursor.getInt(cursor.getColumnIndex("link_status")),
                                cursor.getInt(cursor.getColumnIndex("logo_status")),
                                cursor.getString(cursor.getColumnIndex("logo_url")),
                                cursor.getInt(cursor.getColumnIndex("memo"))
                        )
                );
            }
        }
        db.closeCursor(cursor);
        return appAdList;
    }

    public void replaceAll(DatabaseConnection db, List<AppData.AppAd> lstAppAd) {
        // The where clause 1=1 matches every row, so the table is emptied before the new ads go
        // in.
        db.delete("app_ad", "1=1", null);
        ContentValues cv = new ContentValues();
        for (AppData.AppAd appAd : lstAppAd) {
            // One ContentValues is reused; clearing it on each pass keeps keys from the previous
            // ad out of the next insert.
            cv.clear();

            cv.put("link_url", appAd.linkUrl);
            cv.put("image_url_full", appAd.images.fullUrl);
            cv.put("image_url", appAd.images.imageUrl);
            cv.put("image_url_pad", appAd.images.padUrl);
            cv.put("duration", appAd.duration);
            cv.put("skip_status", appAd.skipStatus);
            cv.put("link_status", appAd.linkStatus);
            cv.put("logo_status", appAd.logoStatus);
            cv.put("logo_url", appAd.logoUrl);
            cv.put("memo", appAd.memo);

            db.insert("app_ad", null, cv);
        }
    }
}
