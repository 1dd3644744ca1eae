/*
 * Holds a single Room database instance for course_card.db and exposes four DAO getters for it.
 */
package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bravano.vvportal.card.data.entity.CardDao;
import com.bravano.vvportal.card.data.entity.CardSyncDao;
import com.bravano.vvportal.coursecard.data.db.CardRefDao;
import com.bravano.vvportal.coursecard.data.db.CourseCardDao;

/**
 * Course cards on the device: card decks, the user's card records, test stars and sync times.
 */
public abstract class CourseCardDatabase extends RoomDatabase {
    private static volatile CourseCardDatabase instance;

    public static CourseCardDatabase getInstance(Context context) {
        // Double-checked locking on the volatile field builds the database at most once, and later
        // calls skip the lock. The application context is used so the instance does not keep the
        // caller's context alive.
        if (instance == null) {
            synchronized (CourseCardDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), CourseCardDatabase.class, "course_card.db")
                            .build();
                }
            }
        }
        return instance;
    }

    public abstract CourseCardDao courseCardDao();

    public abstract CardRefDao cardRefDao();

    public abstract CardDao cardDao();

    public abstract CardSyncDao syncDao();
}
