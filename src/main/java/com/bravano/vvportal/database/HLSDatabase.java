package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bravano.vvportal.VVPApplication;

import com.bravano.vvportal.multimedia.hls.db.HlsDataDao;
import com.bravano.vvportal.multimedia.hls.db.HlsInfoDao;

/**
 * The playlist and key data that the local m3u8 proxy serves.
 */
public abstract class HLSDatabase extends RoomDatabase {
    private static volatile HLSDatabase instance;

    /**
     * No main-thread queries are allowed on this database, so its DAOs must be called off the UI
     * thread.
     */
    public static HLSDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (HLSDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), HLSDatabase.class, "hls.db").build();
                }
            }
        }
        return instance;
    }

    /**
     * Empties both tables through the application-wide instance as two separate clears. Like any
     * query here, it must not run on the main thread.
     */
    public static void reset() {
        HLSDatabase db = getInstance(VVPApplication.instance);
        db.hlsInfoDao().clear();
        db.hlsDataDao().clear();
    }

    public abstract HlsInfoDao hlsInfoDao();

    public abstract HlsDataDao hlsDataDao();
}
