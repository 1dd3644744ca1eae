/*
 * Supplies the concrete Room database behind ClassroomDatabase. The TABLES list feeds three
 * places: the open helper with the eleven table schemas, the invalidation tracker and
 * clearAllTables. Each DAO is created lazily, once. TABLES and the CREATE statements must stay in
 * step.
 */
package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.bravano.vvportal.database.dao.CourseTemplateRefreshTimeDao;
import com.bravano.vvportal.database.dao.CourseTemplateRefreshTimeDaoImpl;
import com.bravano.vvportal.database.dao.UserClassBookRelDao;
import com.bravano.vvportal.database.dao.UserClassBookRelDaoImpl;

public final class ClassroomDatabase_Impl extends ClassroomDatabase {
    /**
     * Holds eleven names, in the same order as the CREATE statements below. A table left out here
     * is not watched by the invalidation tracker.
     */
    private static final String[] TABLES = {"classroom_book", "classroom_data", "course_expand_template", "course_template_refresh_time", "rel_course_expand_template", "rel_class_book", "rel_user_class_book", "rel_user_class", "book_ad", "book_ad_rule", "rel_book_ad"};

    private CourseTemplateRefreshTimeDao courseTemplateRefreshTimeDao;
    private UserClassBookRelDao userClassBookRelDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The lambda keeps the database it receives in mDatabase and starts invalidation tracking
        // on it. The string, TABLES and one CREATE statement per table go to RoomTables.openHelper
        // as they are. Keys to keep in mind: classroom_book is keyed by id and companyId together.
        // rel_user_class_book is keyed by user, book and book company, so each user has one
        // classroomId per book. The autoincrement relation tables rely on UNIQUE constraints
        // instead.
        return RoomTables.openHelper(configuration, "334ffbba6d6228a8de7de13b6ff119d3", TABLES,
                db -> { mDatabase = db; internalInitInvalidationTracker(db); },
                "CREATE TABLE IF NOT EXISTS `classroom_book` (`id` INTEGER NOT NULL, `idf` TEXT, `companyId` INTEGER NOT NULL, `companyIdf` TEXT, `name` TEXT, `author` TEXT, `coverUrl` TEXT, `type` INTEGER NOT NULL, `kind` INTEGER NOT NULL, PRIMARY KEY(`id`, `companyId`))",
                "CREATE TABLE IF NOT EXISTS `classroom_data` (`groupId` INTEGER NOT NULL, `groupName` TEXT, `groupComment` TEXT, `groupPeriodStatus` INTEGER NOT NULL, `groupPeriodDay` INTEGER NOT NULL, `groupPeriodStart` INTEGER NOT NULL, `groupPeriodEnd` INTEGER NOT NULL, `gradeUserCnt` INTEGER NOT NULL, `teacherName` TEXT, `joinTime` INTEGER NOT NULL, PRIMARY KEY(`groupId`))",
                "CREATE TABLE IF NOT EXISTS `course_expand_template` (`courseId` INTEGER NOT NULL, `templateId` INTEGER NOT NULL, `templateName` TEXT, `templateOrder` INTEGER NOT NULL, `templateDisplay` INTEGER NOT NULL, `templateType` INTEGER NOT NULL, `templateContent` TEXT, `url` TEXT, PRIMARY KEY(`templateId`))",
                "CREATE TABLE IF NOT EXISTS `course_template_refresh_time` (`bookId` INTEGER NOT NULL, `classroomId` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`bookId`, `classroomId`))",
                "CREATE TABLE IF NOT EXISTS `rel_course_expand_template` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` INTEGER NOT NULL, `classroomId` INTEGER NOT NULL, `templateId` INTEGER NOT NULL)",
                "CREATE TABLE IF NOT EXISTS `rel_class_book` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `classroomId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookCompanyId` INTEGER NOT NULL, UNIQUE(`classroomId`, `bookId`, `bookCompanyId`))",
                "CREATE TABLE IF NOT EXISTS `rel_user_class_book` (`userId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookCompanyId` INTEGER NOT NULL, `classroomId` INTEGER NOT NULL, PRIMARY KEY(`userId`, `bookId`, `bookCompanyId`))",
                "CREATE TABLE IF NOT EXISTS `rel_user_class` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `classroomId` INTEGER NOT NULL, UNIQUE(`userId`, `classroomId`))",
                "CREATE TABLE IF NOT EXISTS `book_ad` (`id` INTEGER NOT NULL, `url` TEXT, `duration` INTEGER NOT NULL, PRIMARY KEY(`id`))",
                "CREATE TABLE IF NOT EXISTS `book_ad_rule` (`skipStatus` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookCId` INTEGER NOT NULL, PRIMARY KEY(`bookId`, `bookCId`))",
                "CREATE TABLE IF NOT EXISTS `rel_book_ad` (`bookADId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookCId` INTEGER NOT NULL, PRIMARY KEY(`bookADId`, `bookId`, `bookCId`))");
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The tracker watches exactly the TABLES names, so changes to any other table trigger no
        // notification.
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        RoomTables.clear(this, TABLES);
    }

    @Override
    public synchronized CourseTemplateRefreshTimeDao courseTemplateRefreshTimeDao() {
        if (courseTemplateRefreshTimeDao == null) {
            courseTemplateRefreshTimeDao = new CourseTemplateRefreshTimeDaoImpl(this);
        }
        return courseTemplateRefreshTimeDao;
    }

    @Override
    public synchronized UserClassBookRelDao userClassBookRelDao() {
        if (userClassBookRelDao == null) {
            userClassBookRelDao = new UserClassBookRelDaoImpl(this);
        }
        return userClassBookRelDao;
    }
}
