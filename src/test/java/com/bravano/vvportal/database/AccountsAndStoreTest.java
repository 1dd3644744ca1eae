package com.bravano.vvportal.database;

import android.content.ContentValues;

import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.database.dao2.BookQueryHelper;
import com.bravano.vvportal.database.dao2.DistributorDao;
import com.bravano.vvportal.database.dao2.MigrationHelper;
import com.bravano.vvportal.download.record.RecordRepository;
import com.bravano.vvportal.entity.Account;
import com.bravano.vvportal.entity.AppComponent;
import com.bravano.vvportal.entity.MessageItem;
import com.bravano.vvportal.entity.PurchaseItem;
import com.bravano.vvportal.entity.ServiceItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountsAndStoreTest {

    @Before
    public void setUp() throws Exception {
        DataTestSupport.resetSingletons(DatabaseManager.class, ClassroomDbHolder.class);
    }

    private static Account account(int id, String name) {
        return new Account(id, 1, 0, 0L, 0, name, "", name, "", "", "", "t" + id, 0, 0, 0L, 0, null, 0, 0L, 0L);
    }

    private static void insert(DatabaseConnection conn, String table, Object... pairs) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            cv.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        conn.insert(table, null, cv);
    }

    @Test
    public void savedAccountsComeBackNewestFirstAndPurchasesFollowTheSignedInMember() throws Exception {
        DatabaseConnection conn = DatabaseManager.getInstance().openDatabase();
        try {
            assertNull(DistributorDao.getInstance().queryAccounts(conn)[0]);
            LocalDataStore.saveAccount(account(5, "first"));
            LocalDataStore.saveBookPurchase(31, 1, 2, 3, "CNY", "9.90", null);
            Thread.sleep(5);
            LocalDataStore.saveAccount(account(8, "second"));
            LocalDataStore.saveAccount(account(8, "second again"));

            Account[] accounts = DistributorDao.getInstance().queryAccounts(conn);
            assertEquals(8, accounts[0].userId);
            assertEquals("second again", accounts[0].nickname);
            assertEquals("t8", accounts[0].token);
            assertEquals(5, accounts[1].userId);

            assertTrue(MigrationHelper.getInstance().loadPurchases(conn, null).isEmpty());
            LocalDataStore.saveBookPurchase(32, 2, 4, 6, "CNY", "1.00", null);
            ArrayList<PurchaseItem> purchases = MigrationHelper.getInstance().loadPurchases(conn, null);
            assertEquals(1, purchases.size());
            assertEquals(32, purchases.get(0).bookId);
            assertEquals("1.00", purchases.get(0).price);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Test
    public void readRecordKeepsOneRowPerBookAndTakesTheChapter() {
        ReadRecordHelper.addRecord(5, 40, 1, 2, "c", "b40", null);
        ReadRecordHelper.addRecord(5, 40, 1, 2, "c", "b40", null);
        DatabaseConnection conn = DatabaseManager.getInstance().openDatabase();
        try {
            assertEquals(1, conn.delete("read_record", "member_id = 5 AND book_id = 40 AND chapter_id = 0", null));
            ReadRecordHelper.addRecord(5, 40, 1, 2, "c", "b40", null);
            assertTrue(RecordRepository.saveRecords(conn, null, 7, 40, true));
            assertFalse(RecordRepository.saveRecords(conn, null, 7, 41, true));
            assertEquals(1, conn.delete("read_record", "book_id = 40 AND chapter_id = 7", null));
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Test
    public void storePageListsItsChannelsWithTheirSeriesAndBooks() {
        DatabaseConnection conn = DatabaseManager.getInstance().openDatabase();
        ClassroomDbHolder.getInstance().openDatabase();
        try {
            insert(conn, "channel", "channel_id", 1, "channel_location", 9, "channel_app_id", 100, "channel_order", 2,
                    "channel_type", 3, "channel_series_id", "71,72");
            insert(conn, "channel", "channel_id", 2, "channel_location", 9, "channel_app_id", 100, "channel_order", 1,
                    "channel_type", 5, "channel_series_id", "73");
            insert(conn, "channel", "channel_id", 3, "channel_location", 9, "channel_app_id", 200, "channel_type", 5);
            insert(conn, "series", "series_id", 71, "series_name", "S71", "series_book_id", "11,12");
            insert(conn, "series", "series_id", 73, "series_name", "S73", "series_book_id", "");
            insert(conn, "book", "book_id", 11, "book_name", "B11");
            insert(conn, "book", "book_id", 12, "book_name", "B12");

            ArrayList<AppComponent> page = BookQueryHelper.getInstance().loadPageData(conn, ClassroomDbHolder.getInstance().openDatabase(), 9, 100);
            ClassroomDbHolder.getInstance().closeDatabase();
            assertEquals(2, page.size());
            assertEquals(5, page.get(0).type);
            assertEquals("S73", page.get(0).books.get(0).name);
            assertEquals(1, page.get(1).books.size());
            assertEquals(Arrays.asList("B11", "B12"), Arrays.asList(page.get(1).books.get(0).books.get(0).name,
                    page.get(1).books.get(0).books.get(1).name));
            assertEquals(2, BookQueryHelper.getInstance().loadBookSets(conn, null, 5).size());
            assertNull(BookQueryHelper.getInstance().loadSeriesInfo(conn, null, 99, true, false, null, true, -1));
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    @Test
    public void servicesAreGroupedByTypeAndMessagesReachOnlyTheirClass() {
        DatabaseConnection conn = DatabaseManager.getInstance().openDatabase();
        try {
            insert(conn, "service", "service_id", 1, "school_id", 3, "service_type", 2, "service_order", 2);
            insert(conn, "service", "service_id", 2, "school_id", 3, "service_type", 1);
            insert(conn, "service", "service_id", 3, "school_id", 3, "service_type", 2, "service_order", 1);
            insert(conn, "service", "service_id", 4, "school_id", 4, "service_type", 1);
            ArrayList<ArrayList<ServiceItem>> services = BookQueryHelper.getInstance().loadServiceData(conn, 3);
            assertEquals(2, services.size());
            assertEquals(2, services.get(0).get(0).id);
            assertEquals(Arrays.asList(3, 1), Arrays.asList(services.get(1).get(0).id, services.get(1).get(1).id));

            insert(conn, "message", "msg_id", 1, "school_id", 3, "class_id", 0, "msg_time", 10);
            insert(conn, "message", "msg_id", 2, "school_id", 3, "class_id", 6, "msg_time", 20);
            insert(conn, "message", "msg_id", 3, "school_id", 3, "class_id", 7, "msg_time", 30);
            ArrayList<MessageItem> messages = BookQueryHelper.getInstance().loadMessages(conn, null, 3, 6);
            assertEquals(Arrays.asList(2, 1), Arrays.asList(messages.get(0).id, messages.get(1).id));

            insert(conn, "search_keyword", "keyword", "b", "keyword_order", 2);
            insert(conn, "search_keyword", "keyword", "a", "keyword_order", 1);
            insert(conn, "search_record", "keyword", "old", "search_time", 1);
            insert(conn, "search_record", "keyword", "new", "search_time", 2);
            assertEquals(Arrays.asList("a", "b"), BookQueryHelper.getInstance().loadSearchKeywords(conn));
            assertEquals(Arrays.asList("new", "old"), BookQueryHelper.getInstance().loadSearchRecords(conn));
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }
}
