/*
 * Writes and reads promo_record rows directly through the Room database's SQLite helper, keyed by
 * app id and API base, with every other field stored as text.
 */
package com.bravano.vvportal.promo.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

import com.bravano.vvportal.promo.model.PromoRecord;

public final class PromoRecordDao_Impl implements PromoRecordDao {
    private final RoomDatabase __db;

    public PromoRecordDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public void insert(PromoRecord record) {
        ContentValues v = new ContentValues();
        v.put("appId", record.appId);
        v.put("apiBase", record.apiBase);
        v.put("cId", record.cId);
        v.put("cuId", record.cuId);
        v.put("dId", record.dId);
        v.put("startTime", record.startTime);
        v.put("endTime", record.endTime);
        // CONFLICT_REPLACE replaces any row the new one clashes with on a unique or primary key,
        // so a rescan overwrites the saved record.
        __db.getOpenHelper().getWritableDatabase().insert("promo_record", SQLiteDatabase.CONFLICT_REPLACE, v);
    }

    @Override
    public PromoRecord query(int appId, String apiBase) {
        // Both keys are bound as arguments; LIMIT 1 takes the first match, and try-with-resources
        // closes the cursor on every path.
        try (Cursor c = __db.query("SELECT * FROM promo_record WHERE appId = ? AND apiBase = ? LIMIT 1", new Object[]{appId, apiBase})) {
            if (!c.moveToFirst()) {
                // Null when no scan is stored for this app and server.
                return null;
            }
            PromoRecord record = new PromoRecord();
            // The keys come from the arguments; the ids and the period are read from the row.
            record.appId = appId;
            record.apiBase = apiBase;
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing.
            record.cId = c.getString(c.getColumnIndexOrThrow("cId"));
            record.cuId = c.getString(c.getColumnIndexOrThrow("cuId"));
            record.dId = c.getString(c.getColumnIndexOrThrow("dId"));
            record.startTime = c.getString(c.getColumnIndexOrThrow("startTime"));
            record.endTime = c.getString(c.getColumnIndexOrThrow("endTime"));
            return record;
        }
    }
}
