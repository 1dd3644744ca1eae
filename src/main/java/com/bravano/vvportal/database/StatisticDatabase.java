package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bravano.vvportal.statistic.dao.StatisticDao;
import com.bravano.vvportal.statistic.dao.ClickLinkDataSource;
import com.bravano.vvportal.statistic.dao.ClickVideoDataSource;
import com.bravano.vvportal.statistic.dao.OpenCloseBookDataSource;
import com.bravano.vvportal.statistic.dao.ShareDataSource;

/**
 * The statistic configuration and the event queues waiting for upload.
 */
public abstract class StatisticDatabase extends RoomDatabase {
    /**
     * One instance per process, built on the application context so no activity is held.
     */
    private static volatile StatisticDatabase instance;

    /**
     * Main-thread queries are allowed, so event writes and clearing may run on the UI thread.
     */
    public static StatisticDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (StatisticDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), StatisticDatabase.class, "statistic.db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract StatisticDao getStatisticDao();

    public abstract ClickLinkDataSource clickLinkDao();

    public abstract ClickVideoDataSource clickVideoDao();

    public abstract ShareDataSource shareDao();

    public abstract OpenCloseBookDataSource openCloseBookDao();
}
