/*
 * Writes and reads promo_distributor rows directly through the Room database's SQLite helper,
 * keyed by app id and API base.
 */
package com.bravano.vvportal.promo.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

import com.bravano.vvportal.promo.model.PromoDistributor;

public final class PromoDistributorDao_Impl implements PromoDistributorDao {
    private final RoomDatabase __db;

    public PromoDistributorDao_Impl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public void insert(PromoDistributor distributor) {
        ContentValues v = new ContentValues();
        v.put("appId", distributor.appId);
        v.put("apiBase", distributor.apiBase);
        v.put("distributorId", distributor.distributorId);
        v.put("promotionId", distributor.promotionId);
        // CONFLICT_REPLACE replaces any row the new one clashes with on a unique or primary key,
        // so saving again overwrites.
        __db.getOpenHelper().getWritableDatabase().insert("promo_distributor", SQLiteDatabase.CONFLICT_REPLACE, v);
    }

    @Override
    public PromoDistributor query(int appId, String apiBase) {
        // Both keys are bound as arguments; LIMIT 1 takes the first match, and try-with-resources
        // closes the cursor on every path.
        try (Cursor c = __db.query("SELECT * FROM promo_distributor WHERE appId = ? AND apiBase = ? LIMIT 1", new Object[]{appId, apiBase})) {
            if (!c.moveToFirst()) {
                // Null when nothing is stored for this app and server.
                return null;
            }
            PromoDistributor distributor = new PromoDistributor();
            // The keys come from the arguments; only the two ids are read from the row.
            distributor.appId = appId;
            distributor.apiBase = apiBase;
            // getColumnIndexOrThrow throws IllegalArgumentException when the column is missing.
            distributor.distributorId = c.getString(c.getColumnIndexOrThrow("distributorId"));
            distributor.promotionId = c.getString(c.getColumnIndexOrThrow("promotionId"));
            return distributor;
        }
    }
}
