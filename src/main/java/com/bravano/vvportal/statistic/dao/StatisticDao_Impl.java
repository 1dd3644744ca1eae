/*
 * Reads and writes the statistic table through the Room database's underlying SQLite handle; each
 * row holds a url and an expiry for one type.
 */
package com.bravano.vvportal.statistic.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

public final class StatisticDao_Impl implements StatisticDao {
    private final RoomDatabase __db;

    public StatisticDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public void insert(StatisticRecord record) {
        ContentValues v = new ContentValues();
        v.put("type", record.type);
        v.put("url", record.url);
        v.put("expireTime", record.expireTime);
        // On a constraint conflict the old row is replaced instead of the insert failing.
        __db.getOpenHelper().getWritableDatabase().insert("statistic", SQLiteDatabase.CONFLICT_REPLACE, v);
    }

    @Override
    public StatisticRecord findByType(int type) {
        // Try-with-resources closes the cursor on both the found and the empty path.
        try (Cursor c = __db.query("SELECT url, expireTime FROM statistic WHERE type = ? LIMIT 1", new Object[]{type})) {
            // Returns null when no row has this type; columns are read by index, 0 url then 1
            // expireTime, so they must follow the SELECT's order.
            return c.moveToFirst() ? new StatisticRecord(type, c.getString(0), c.getLong(1)) : null;
        }
    }
}
