/*
 * Holds three helpers over a DatabaseConnection supplied by the caller. loadValidSeriesIds filters
 * series by an expiry in seconds, and loadPurchases maps the current member's purchase rows into
 * PurchaseItem objects. migrate walks the signed-in member rows and hands each id to BookShelfDao,
 * which moves shelf entries from member 0 to that member. The lazily created singleton carries no
 * state of its own.
 */
package com.bravano.vvportal.database.table;

import android.database.Cursor;

import com.bravano.vvportal.database.LocalDataStore;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.entity.PurchaseItem;

import java.util.ArrayList;

/**
 * Moves data kept for the guest (member 0) to a signed-in member, and lists the series still
 * valid.
 */
public class MigrationHelper {
    /**
     * The field is volatile so that a thread passing the unlocked check sees a fully constructed
     * instance.
     */
    private static volatile MigrationHelper instance = null;

    private MigrationHelper() {
    }

    public static MigrationHelper getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (MigrationHelper.class) {
                if (instance == null) {
                    instance = new MigrationHelper();
                }
            }
        }
        return instance;
    }

    /** Series whose validity period has not ended (0 = no end). */
    public ArrayList<String> loadValidSeriesIds(DatabaseConnection dbc) {
        ArrayList<String> ids = new ArrayList<>();
        // The time is converted to seconds for the comparison. At 1700000000123 ms the bound value
        // is "1700000000", so a period of 1700000001 is kept and 1700000000 is dropped because the
        // comparison is strict.
        Cursor c = dbc.query("series", new String[]{"series_id"}, "series_valid_period = 0 OR series_valid_period >?",
                new String[]{String.valueOf(System.currentTimeMillis() / 1000)}, null, null, null);
        while (c.moveToNext()) {
            // Index 0 is series_id, the only column requested.
            ids.add(c.getString(0));
        }
        dbc.close(c);
        return ids;
    }

    /** The signed-in member's purchases, newest first. */
    public ArrayList<PurchaseItem> loadPurchases(DatabaseConnection dbc, BookQueryContext context) {
        ArrayList<PurchaseItem> items = new ArrayList<>();
        // The member comes from LocalDataStore, not from the context argument.
        Cursor c = dbc.query("purchase", null, "member_id =?", new String[]{String.valueOf(LocalDataStore.currentMemberId(dbc))},
                null, null, "purchase_time DESC");
        while (c.moveToNext()) {
            PurchaseItem item = new PurchaseItem();
            item.bookId = c.getInt(c.getColumnIndex("book_id"));
            item.type = c.getInt(c.getColumnIndex("book_type"));
            item.subId = c.getInt(c.getColumnIndex("sub_id"));
            item.categoryId = c.getInt(c.getColumnIndex("category_id"));
            item.currency = c.getString(c.getColumnIndex("currency"));
            item.price = c.getString(c.getColumnIndex("price"));
            item.purchaseTime = c.getLong(c.getColumnIndex("purchase_time"));
            items.add(item);
        }
        dbc.close(c);
        return items;
    }

    /** Gives every signed-in member the guest's shelf. */
    public void migrate(DatabaseConnection dbc) {
        // Only rows with login status "1" are visited, and each is handled on its own.
        Cursor c = dbc.query("member", new String[]{"member_id"}, "member_login_status =?", new String[]{"1"}, null, null, null);
        while (c.moveToNext()) {
            migrate(dbc, c.getInt(0));
        }
        dbc.close(c);
    }

    public void migrate(DatabaseConnection dbc, int accountId) {
        // 0 is the guest member whose shelf is the source.
        BookShelfDao.getInstance().transferBookShelf(dbc, 0, accountId);
    }
}
