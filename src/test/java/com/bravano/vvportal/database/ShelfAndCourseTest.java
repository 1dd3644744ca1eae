package com.bravano.vvportal.database;

import android.content.ContentValues;

import androidx.core.util.Pair;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.baby.model.BabyMeasurement;
import com.bravano.vvportal.baby.model.BabyRecord;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.database.dao.book.BookDbHelper;
import com.bravano.vvportal.database.dao2.BabyInfoTable;
import com.bravano.vvportal.database.dao2.BookShelfDao;
import com.bravano.vvportal.database.dao2.GrowthRecordDao;
import com.bravano.vvportal.database.dao2.MigrationHelper;
import com.bravano.vvportal.database.dao2.ShelfLoader;
import com.bravano.vvportal.entity.Account;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookOperation;
import com.bravano.vvportal.multimedia.playback.CourseInfo;
import com.bravano.vvportal.multimedia.playback.CourseUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ShelfAndCourseTest {

    @Before
    public void setUp() throws Exception {
        DataTestSupport.resetSingletons(DatabaseManager.class, ClassroomDbHolder.class);
    }

    @Test
    public void guestShelfMovesToTheSignedInMemberAndLoadsNewestFirst() {
        DatabaseConnection conn = DatabaseManager.getInstance().openDatabase();
        BookQueryContext ctx = ClassroomDbHolder.getInstance().openDatabase();
        try {
            for (int id : new int[]{11, 12}) {
                ContentValues cv = new ContentValues();
                cv.put("book_id", id);
                cv.put("book_name", "B" + id);
                conn.insert("book", null, cv);
            }
            BookShelfDao.getInstance().insertBookShelf(conn, 0, 11, 1);
            BookShelfDao.getInstance().insertBookShelf(conn, 0, 12, 1);
            ContentValues time = new ContentValues();
            time.put("add_time", 1000);
            conn.update("book_shelf", time, "id = 11", null);
            MigrationHelper.getInstance().migrate(conn, 9);
            VVPApplication.instance.account = new Account(9, 1, 0, 0L, 0, "", "", "", "", "", "", "", 0, 0, 0L, 0, null, 0, 0L, 0L);
            BookDbHelper.getInstance().updateBookStatus(ctx, 12, 3);

            Pair<ArrayList<BookOperation>, ArrayList<Book>> shelf = ShelfLoader.getInstance().loadShelf(conn, ctx, 0);
            assertEquals(2, shelf.first.size());
            assertEquals(12, shelf.first.get(0).book.id);
            assertEquals(3, shelf.first.get(0).book.status);
            assertEquals("B11", shelf.first.get(1).book.name);
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Test
    public void babyProfileReadsBackWithItsLatestGrowthRecord() {
        VVPApplication.instance.account = new Account(9, 1, 0, 0L, 0, "", "", "", "", "", "", "", 0, 0, 0L, 0, null, 0, 0L, 0L);
        DatabaseConnection conn = DatabaseManager.getInstance().openDatabase();
        try {
            GrowthRecordDao.getInstance().insertGrowthRecord(conn, new BabyMeasurement(1, 9, 8.5, 70, 44, 1000L));
            GrowthRecordDao.getInstance().insertGrowthRecord(conn, new BabyMeasurement(2, 9, 9.1, 74, 45, 2000L));
            BabyRecord baby = new BabyRecord(9, BabyRecord.TYPE_TWO, 0L, 3, BabyRecord.STATUS_ONE, 500L, "Mia", "A", null, null);
            baby.flags.add(BabyRecord.FLAG_TWO);
            BabyInfoTable.getInstance().saveBabyInfo(conn, baby);
            BabyInfoTable.getInstance().saveBabyInfo(conn, baby);

            BabyRecord back = BabyInfoTable.getInstance().getBabyInfo(conn);
            assertEquals("Mia", back.title);
            assertEquals(1, back.flags.size());
            assertEquals(74, back.measurement.height, 0.001);
            assertEquals(2, GrowthRecordDao.getInstance().listGrowthRecords(conn).size());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Test
    public void storedCourseComesBackWithItsLessonDownloads() throws Exception {
        BookQueryContext ctx = ClassroomDbHolder.getInstance().openDatabase();
        try {
            BookDbHelper db = BookDbHelper.getInstance();
            assertNull(db.queryCourseInfo(ctx, 50, 10, false, false));
            CourseInfo info = new CourseInfo();
            CourseUnit lesson = new CourseUnit();
            lesson.kind = CourseUnit.KIND_LESSON;
            lesson.lessonNo = 2;
            info.lessons.add(lesson);
            db.saveCourseInfo(ctx, 50, info);
            db.updateLessonStatus(ctx, 3, 50, 2);
            db.updateLessonProgress(ctx, 50, 2, 100);

            CourseUnit read = db.queryBooks(ctx, 50, 10, false, false, false).lessons.get(0);
            assertEquals(3, read.downloadStatus);
            assertEquals(100, read.downloadProgress);
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
        }
    }
}
