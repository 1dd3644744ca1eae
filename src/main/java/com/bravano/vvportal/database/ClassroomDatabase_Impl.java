package com.bravano.vvportal.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.bravano.vvportal.database.dao.BookAdDao;
import com.bravano.vvportal.database.dao.BookAdDaoImpl;
import com.bravano.vvportal.database.dao.BookAdRuleDao;
import com.bravano.vvportal.database.dao.BookAdRuleDaoImpl;
import com.bravano.vvportal.database.dao.BookAdSetDao;
import com.bravano.vvportal.database.dao.ClassroomBookDao;
import com.bravano.vvportal.database.dao.ClassroomBookDaoImpl;
import com.bravano.vvportal.database.dao.ClassroomDataDao;
import com.bravano.vvportal.database.dao.ClassroomDataDaoImpl;
import com.bravano.vvportal.database.dao.CourseTemplateRefreshTimeDao;
import com.bravano.vvportal.database.dao.CourseTemplateRefreshTimeDaoImpl;
import com.bravano.vvportal.database.dao.CourseTemplateRelDao;
import com.bravano.vvportal.database.dao.CourseTemplateRelDaoImpl;
import com.bravano.vvportal.database.dao.RelBookAdDao;
import com.bravano.vvportal.database.dao.RelBookAdDaoImpl;
import com.bravano.vvportal.database.dao.RelClassBookDaoImpl;
import com.bravano.vvportal.database.dao.UserClassBookRelDao;
import com.bravano.vvportal.database.dao.UserClassBookRelDaoImpl;
import com.bravano.vvportal.database.dao.UserClassRelDao;
import com.bravano.vvportal.database.dao.UserClassRelDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ClassroomDatabase_Impl extends ClassroomDatabase {
  private volatile ClassroomBookDao _classroomBookDao;

  private volatile ClassroomDataDao _classroomDataDao;

  private volatile CourseTemplateRefreshTimeDao _courseTemplateRefreshTimeDao;

  private volatile CourseTemplateRelDao _courseTemplateRelDao;

  private volatile BookAdSetDao _relClassBookDao;

  private volatile UserClassBookRelDao _userClassBookRelDao;

  private volatile UserClassRelDao _userClassRelDao;

  private volatile BookAdDao _bookAdDao;

  private volatile BookAdRuleDao _bookAdRuleDao;

  private volatile RelBookAdDao _relBookAdDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `classroom_book` (`id` INTEGER NOT NULL, `idf` TEXT, `companyId` INTEGER NOT NULL, `companyIdf` TEXT, `name` TEXT, `author` TEXT, `coverUrl` TEXT, `type` INTEGER NOT NULL, `kind` INTEGER NOT NULL, PRIMARY KEY(`id`, `companyId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `classroom_data` (`groupId` INTEGER NOT NULL, `groupName` TEXT, `groupComment` TEXT, `groupPeriodStatus` INTEGER NOT NULL, `groupPeriodDay` INTEGER NOT NULL, `groupPeriodStart` INTEGER NOT NULL, `groupPeriodEnd` INTEGER NOT NULL, `gradeUserCnt` INTEGER NOT NULL, `teacherName` TEXT, `joinTime` INTEGER NOT NULL, PRIMARY KEY(`groupId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `course_expand_template` (`courseId` INTEGER NOT NULL, `templateId` INTEGER NOT NULL, `templateName` TEXT, `templateOrder` INTEGER NOT NULL, `templateDisplay` INTEGER NOT NULL, `templateType` INTEGER NOT NULL, `templateContent` TEXT, `url` TEXT, PRIMARY KEY(`templateId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `course_template_refresh_time` (`bookId` INTEGER NOT NULL, `classroomId` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`bookId`, `classroomId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rel_course_expand_template` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` INTEGER NOT NULL, `classroomId` INTEGER NOT NULL, `templateId` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rel_class_book` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `classroomId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookCompanyId` INTEGER NOT NULL, UNIQUE(`classroomId`, `bookId`, `bookCompanyId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rel_user_class_book` (`userId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookCompanyId` INTEGER NOT NULL, `classroomId` INTEGER NOT NULL, PRIMARY KEY(`userId`, `bookId`, `bookCompanyId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rel_user_class` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER NOT NULL, `classroomId` INTEGER NOT NULL, UNIQUE(`userId`, `classroomId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `book_ad` (`id` INTEGER NOT NULL, `url` TEXT, `duration` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `book_ad_rule` (`skipStatus` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookCId` INTEGER NOT NULL, PRIMARY KEY(`bookId`, `bookCId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rel_book_ad` (`bookADId` INTEGER NOT NULL, `bookId` INTEGER NOT NULL, `bookCId` INTEGER NOT NULL, PRIMARY KEY(`bookADId`, `bookId`, `bookCId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '334ffbba6d6228a8de7de13b6ff119d3')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `classroom_book`");
        _db.execSQL("DROP TABLE IF EXISTS `classroom_data`");
        _db.execSQL("DROP TABLE IF EXISTS `course_expand_template`");
        _db.execSQL("DROP TABLE IF EXISTS `course_template_refresh_time`");
        _db.execSQL("DROP TABLE IF EXISTS `rel_course_expand_template`");
        _db.execSQL("DROP TABLE IF EXISTS `rel_class_book`");
        _db.execSQL("DROP TABLE IF EXISTS `rel_user_class_book`");
        _db.execSQL("DROP TABLE IF EXISTS `rel_user_class`");
        _db.execSQL("DROP TABLE IF EXISTS `book_ad`");
        _db.execSQL("DROP TABLE IF EXISTS `book_ad_rule`");
        _db.execSQL("DROP TABLE IF EXISTS `rel_book_ad`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "334ffbba6d6228a8de7de13b6ff119d3", "01ae2099229a077b9668f76b424c545e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "classroom_book", "classroom_data", "course_expand_template", "course_template_refresh_time", "rel_course_expand_template", "rel_class_book", "rel_user_class_book", "rel_user_class", "book_ad", "book_ad_rule", "rel_book_ad");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `classroom_book`");
      _db.execSQL("DELETE FROM `classroom_data`");
      _db.execSQL("DELETE FROM `course_expand_template`");
      _db.execSQL("DELETE FROM `course_template_refresh_time`");
      _db.execSQL("DELETE FROM `rel_course_expand_template`");
      _db.execSQL("DELETE FROM `rel_class_book`");
      _db.execSQL("DELETE FROM `rel_user_class_book`");
      _db.execSQL("DELETE FROM `rel_user_class`");
      _db.execSQL("DELETE FROM `book_ad`");
      _db.execSQL("DELETE FROM `book_ad_rule`");
      _db.execSQL("DELETE FROM `rel_book_ad`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ClassroomBookDao classroomBookDao() {
    if (_classroomBookDao != null) {
      return _classroomBookDao;
    } else {
      synchronized(this) {
        if(_classroomBookDao == null) {
          _classroomBookDao = new ClassroomBookDaoImpl(this);
        }
        return _classroomBookDao;
      }
    }
  }

  @Override
  public ClassroomDataDao classroomDataDao() {
    if (_classroomDataDao != null) {
      return _classroomDataDao;
    } else {
      synchronized(this) {
        if(_classroomDataDao == null) {
          _classroomDataDao = new ClassroomDataDaoImpl(this);
        }
        return _classroomDataDao;
      }
    }
  }

  @Override
  public CourseTemplateRefreshTimeDao courseTemplateRefreshTimeDao() {
    if (_courseTemplateRefreshTimeDao != null) {
      return _courseTemplateRefreshTimeDao;
    } else {
      synchronized(this) {
        if(_courseTemplateRefreshTimeDao == null) {
          _courseTemplateRefreshTimeDao = new CourseTemplateRefreshTimeDaoImpl(this);
        }
        return _courseTemplateRefreshTimeDao;
      }
    }
  }

  @Override
  public CourseTemplateRelDao courseTemplateRelDao() {
    if (_courseTemplateRelDao != null) {
      return _courseTemplateRelDao;
    } else {
      synchronized(this) {
        if(_courseTemplateRelDao == null) {
          _courseTemplateRelDao = new CourseTemplateRelDaoImpl(this);
        }
        return _courseTemplateRelDao;
      }
    }
  }

  @Override
  public BookAdSetDao relClassBookDao() {
    if (_relClassBookDao != null) {
      return _relClassBookDao;
    } else {
      synchronized(this) {
        if(_relClassBookDao == null) {
          _relClassBookDao = new RelClassBookDaoImpl(this);
        }
        return _relClassBookDao;
      }
    }
  }

  @Override
  public UserClassBookRelDao userClassBookRelDao() {
    if (_userClassBookRelDao != null) {
      return _userClassBookRelDao;
    } else {
      synchronized(this) {
        if(_userClassBookRelDao == null) {
          _userClassBookRelDao = new UserClassBookRelDaoImpl(this);
        }
        return _userClassBookRelDao;
      }
    }
  }

  @Override
  public UserClassRelDao userClassRelDao() {
    if (_userClassRelDao != null) {
      return _userClassRelDao;
    } else {
      synchronized(this) {
        if(_userClassRelDao == null) {
          _userClassRelDao = new UserClassRelDaoImpl(this);
        }
        return _userClassRelDao;
      }
    }
  }

  @Override
  public BookAdDao bookAdDao() {
    if (_bookAdDao != null) {
      return _bookAdDao;
    } else {
      synchronized(this) {
        if(_bookAdDao == null) {
          _bookAdDao = new BookAdDaoImpl(this);
        }
        return _bookAdDao;
      }
    }
  }

  @Override
  public BookAdRuleDao bookAdRuleDao() {
    if (_bookAdRuleDao != null) {
      return _bookAdRuleDao;
    } else {
      synchronized(this) {
        if(_bookAdRuleDao == null) {
          _bookAdRuleDao = new BookAdRuleDaoImpl(this);
        }
        return _bookAdRuleDao;
      }
    }
  }

  @Override
  public RelBookAdDao relBookAdDao() {
    if (_relBookAdDao != null) {
      return _relBookAdDao;
    } else {
      synchronized(this) {
        if(_relBookAdDao == null) {
          _relBookAdDao = new RelBookAdDaoImpl(this);
        }
        return _relBookAdDao;
      }
    }
  }
}
