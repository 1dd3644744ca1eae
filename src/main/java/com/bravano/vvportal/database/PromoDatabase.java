package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bravano.vvportal.promo.dao.PromoDistributorDao;
import com.bravano.vvportal.promo.dao.PromoRecordDao;

/**
 * The promotion record and distributor taken from the last scanned QR code.
 */
public abstract class PromoDatabase extends RoomDatabase {
    private static volatile PromoDatabase instance;

    /**
     * Main-thread queries are allowed here, so DAO calls and clearAllTables may run on the UI
     * thread.
     */
    public static PromoDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (PromoDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), PromoDatabase.class, "promo.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract PromoRecordDao promoRecordDao();

    public abstract PromoDistributorDao promoDistributorDao();
}
