/*
 * Tests the main database through DatabaseManager: an upgrade from a hand-built version-one file,
 * the page-column save, and the baby profile with its growth records. The upgrade test clears the
 * DatabaseManager singleton so the restarted app reopens the file it just wrote, and the splash
 * screen then loads the stored member. Each test opens a DatabaseConnection and closes the
 * database in finally, so a failed assertion still releases it.
 */
package com.bravano.vvportal.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.AppTestEnvironment;
import com.bravano.vvportal.TestSteps;
import com.bravano.vvportal.TestWait;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.SplashActivity;
import com.bravano.vvportal.baby.model.BabyMeasurement;
import com.bravano.vvportal.baby.model.BabyRecord;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.database.table.BabyInfoTable;
import com.bravano.vvportal.database.table.GrowthRecordDao;
import com.bravano.vvportal.database.table.PageColumnDao;
import com.bravano.vvportal.database.migration.CategoryChildTable;
import com.bravano.vvportal.database.migration.CategoryTable;
import com.bravano.vvportal.database.migration.RelWebUrlSeriesTable;
import com.bravano.vvportal.database.model.PageColumn;
import com.bravano.vvportal.entity.Book;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MainDatabaseTest {

    @Test
    public void launchOverAVersionOneDatabaseUpgradesItAndRestoresTheMember() throws Exception {
        // An earlier instance may hold another test's file open; clearing it forces a fresh open
        // of the file built below.
        DataTestSupport.resetSingletons(DatabaseManager.class);
        File file = RuntimeEnvironment.getApplication().getDatabasePath("vvportal.db");
        file.getParentFile().mkdirs();
        // Deleting first leaves the version-one schema built next as the only one in the file.
        SQLiteDatabase.deleteDatabase(file);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        CategoryTable.createLegacyCategoryTable(old);
        CategoryChildTable.createLegacyCategoryChildTable(old);
        RelWebUrlSeriesTable.createLegacyRelWebUrlSeriesTable(old);
        ContentValues cv = new ContentValues();
        cv.put("category_id", 5);
        // One category row lets the test see what the upgrade fills into the new columns of an
        // existing row.
        old.insert("category_new", null, cv);
        // The member, series and channel tables before their later columns, with a signed-in member.
        old.execSQL("CREATE TABLE member(member_id INTEGER DEFAULT 0,member_type INTEGER DEFAULT 0,member_gender INTEGER DEFAULT 0,"
                + "member_birthday INTEGER DEFAULT 0,member_yue REAL DEFAULT 0,member_identifier TEXT DEFAULT '',"
                + "member_login_token TEXT DEFAULT '',member_nickname TEXT DEFAULT '',member_account TEXT DEFAULT '',"
                + "member_mobile TEXT DEFAULT '',member_mail TEXT DEFAULT '',member_logo_url TEXT DEFAULT '',"
                + "member_province INTEGER DEFAULT 0,member_login_status INTEGER DEFAULT 0,member_login_time INTEGER DEFAULT 0)");
        // series and channel get only their id column, so any later column has to come from the
        // upgrade.
        old.execSQL("CREATE TABLE series(series_id INTEGER DEFAULT 0)");
        old.execSQL("CREATE TABLE channel(channel_id INTEGER DEFAULT 0)");
        cv = new ContentValues();
        cv.put("member_id", 4242);
        cv.put("member_account", "old-reader");
        cv.put("member_login_status", 1);
        // The restored account must carry this member_id, 4242.
        old.insert("member", null, cv);
        // setVersion writes the file's user_version, so the app's next open sees version 1 and
        // runs its upgrade from there.
        old.setVersion(1);
        old.close();

        VVPApplication app = (VVPApplication) RuntimeEnvironment.getApplication();
        AppTestEnvironment.restart(app);
        app.useHttps = false;
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The account is set in the background; polling until it is set avoids reading a null
        // account.
        TestWait.until(() -> app.account != null);
        assertEquals(4242, app.account.userId);

        DatabaseConnection conn = DatabaseManager.getInstance().openDatabase();
        try {
            // These assertions pin the values the upgrade gave the pre-existing row in its added
            // columns.
            Cursor c = conn.rawQuery("SELECT category_company_id,category_app_id,category_app_identifier FROM category_new", null);
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
            assertEquals(1583741305, c.getInt(1));
            assertEquals("", c.getString(2));
            conn.close(c);
            c = conn.rawQuery("SELECT app_id,series_secondary_status FROM rel_web_url_series", null);
            // A missing column would make the query throw, and the count confirms both named
            // columns came back.
            assertEquals(2, c.getColumnCount());
            conn.close(c);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Test
    public void pageColumnIsUpdatedInPlaceAndKeepsValuesNotGiven() {
        DatabaseConnection conn = DatabaseManager.getInstance().openDatabase();
        try {
            Book book = new Book();
            book.id = 11;
            book.columnCount = 3;
            book.columnIsOver = 1;
            // The first save inserts book 11 under 4 with count 3 and isOver 1.
            PageColumnDao.getInstance().savePageColumns(conn, Collections.singletonList(book), 4);
            // The second save passes count -1 and isOver 0: the assertions below show the count
            // stays 3 while isOver becomes 0.
            book.columnCount = -1;
            book.columnIsOver = 0;
            PageColumnDao.getInstance().savePageColumns(conn, Collections.singletonList(book), 4);

            Cursor c = conn.rawQuery("SELECT COUNT(*) FROM page_column", null);
            c.moveToFirst();
            // One row after two saves shows the second save updated in place instead of inserting.
            assertEquals(1, c.getInt(0));
            conn.close(c);
            PageColumn column = PageColumnDao.getInstance().getPageColumn(conn, 4, 11);
            assertEquals(3, column.columnCount);
            assertEquals(0, column.isOver);
            // The lookup is keyed by both values, so the same book under 5 finds nothing.
            assertNull(PageColumnDao.getInstance().getPageColumn(conn, 5, 11));
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Test
    public void babyProfileReadsBackWithItsLatestGrowthRecord() {
        VVPApplication.instance.useHttps = false;
        // Launching and logging in give a real member id, under which the records and the profile
        // are stored.
        TestSteps.launch(new SplashActivity[1]);
        TestSteps.logIn();
        int member = VVPApplication.instance.account.userId;
        DatabaseConnection conn = DatabaseManager.getInstance().openDatabase();
        try {
            GrowthRecordDao.getInstance().insertGrowthRecord(conn, new BabyMeasurement(1, member, 8.5, 70, 44, 1000L));
            GrowthRecordDao.getInstance().insertGrowthRecord(conn, new BabyMeasurement(2, member, 9.1, 74, 45, 2000L));
            BabyRecord baby = new BabyRecord(member, BabyRecord.TYPE_TWO, 0L, 3, BabyRecord.STATUS_ONE, 500L, "Mia", "A", null, null);
            // This flag must be stored once even though the profile is saved twice.
            baby.flags.add(BabyRecord.FLAG_TWO);
            BabyInfoTable.getInstance().saveBabyInfo(conn, baby);
            // The second save must replace, not duplicate: the flags read back have size 1.
            BabyInfoTable.getInstance().saveBabyInfo(conn, baby);

            BabyRecord back = BabyInfoTable.getInstance().getBabyInfo(conn);
            assertEquals("Mia", back.title);
            assertEquals(1, back.flags.size());
            // Height 74 comes from the second growth record, not the first one's 70.
            assertEquals(74, back.measurement.height, 0.001);
            // Both growth records remain; saving the profile does not drop them.
            assertEquals(2, GrowthRecordDao.getInstance().listGrowthRecords(conn).size());
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }
}
