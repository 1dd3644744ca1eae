package com.bravano.vvportal.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.bravano.vvportal.database.dao.BookAdDao;
import com.bravano.vvportal.database.dao.BookAdRuleDao;
import com.bravano.vvportal.database.dao.BookAdSetDao;
import com.bravano.vvportal.database.dao.ClassroomBookDao;
import com.bravano.vvportal.database.dao.ClassroomDataDao;
import com.bravano.vvportal.database.dao.CourseTemplateRefreshTimeDao;
import com.bravano.vvportal.database.dao.CourseTemplateRelDao;
import com.bravano.vvportal.database.dao.RelBookAdDao;
import com.bravano.vvportal.database.dao.UserClassBookRelDao;
import com.bravano.vvportal.database.dao.UserClassRelDao;

/**
 * Classroom cache: classroom books and groups, course templates and the user/classroom relations,
 * plus the in-book ads.
 */
public abstract class ClassroomDatabase extends RoomDatabase {
    private static volatile ClassroomDatabase instance;

    public static ClassroomDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (ClassroomDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), ClassroomDatabase.class, "classroom.db").build();
                }
            }
        }
        return instance;
    }

    public abstract ClassroomBookDao classroomBookDao();

    public abstract ClassroomDataDao classroomDataDao();

    public abstract CourseTemplateRefreshTimeDao courseTemplateRefreshTimeDao();

    public abstract CourseTemplateRelDao courseTemplateRelDao();

    public abstract BookAdSetDao relClassBookDao();

    public abstract UserClassBookRelDao userClassBookRelDao();

    public abstract UserClassRelDao userClassRelDao();

    public abstract BookAdDao bookAdDao();

    public abstract BookAdRuleDao bookAdRuleDao();

    public abstract RelBookAdDao relBookAdDao();
}
