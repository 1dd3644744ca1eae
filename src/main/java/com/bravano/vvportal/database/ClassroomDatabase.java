/*
 * Lazily creates one process-wide Room database in classroom.db and hands out its DAOs.
 */
package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bravano.vvportal.database.dao.CourseTemplateRefreshTimeDao;
import com.bravano.vvportal.database.dao.UserClassBookRelDao;

/**
 * Classroom cache: classroom books and groups, course templates and the user/classroom relations,
 * plus the in-book ads.
 */
public abstract class ClassroomDatabase extends RoomDatabase {
    private static volatile ClassroomDatabase instance;

    public static ClassroomDatabase getInstance(Context context) {
        // Double-checked locking on the volatile field builds the database once, even when first
        // calls come from several threads at the same time. The application context keeps the
        // singleton from holding an activity.
        if (instance == null) {
            synchronized (ClassroomDatabase.class) {
                if (instance == null) {
                    // Room finds the ClassroomDatabase_Impl subclass by its name.
                    instance = Room.databaseBuilder(context.getApplicationContext(), ClassroomDatabase.class, "classroom.db").build();
                }
            }
        }
        return instance;
    }

    public abstract CourseTemplateRefreshTimeDao courseTemplateRefreshTimeDao();

    public abstract UserClassBookRelDao userClassBookRelDao();
}
