package com.bravano.vvportal.database;

import android.content.ContentValues;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.database.table.MemberDao;
import com.bravano.vvportal.entity.Account;
import com.bravano.vvportal.model.AccountManager;
import com.bravano.vvportal.prefs.AppPreferences;

/**
 * Writes of the signed-in member and its purchases to the main database.
 */
public class LocalDataStore {
    /**
     * The account becomes the most recently signed-in member, the one the next launch refreshes, and its type the one
     * the pay checks read.
     */
    public static void saveAccount(Account account) {
        // The preference is written before the member row, so it changes even if the database
        // write throws.
        AppPreferences.setAccountId(String.valueOf(account.userId));
        ContentValues cv = new ContentValues();
        cv.put("member_id", account.userId);
        cv.put("member_type", account.loginType);
        cv.put("member_gender", account.sex);
        cv.put("member_birthday", account.birthday);
        cv.put("member_yue", account.coin);
        cv.put("member_account", account.account);
        cv.put("member_identifier", account.openId);
        cv.put("member_nickname", account.nickname);
        cv.put("member_logo_url", account.headImage);
        cv.put("member_mobile", account.phone);
        cv.put("member_mail", account.email);
        cv.put("member_login_token", account.token);
        cv.put("member_province", account.area);
        cv.put("member_vip_end", account.vipExpire);
        // Marks this member signed in, with the current time as its sign-in time.
        cv.put("member_login_status", 1);
        cv.put("member_login_time", System.currentTimeMillis());
        DatabaseConnection conn = DatabaseManager.getInstance().openDatabase();
        try {
            // Deleting first leaves one member row per id. Any column not put in cv goes back to
            // its default in the new row.
            conn.delete("member", "member_id =?", new String[]{String.valueOf(account.userId)});
            conn.insert("member", null, cv);
        } finally {
            // Closed in finally so every open is matched even when a write throws.
            DatabaseManager.getInstance().closeDatabase();
        }
        // The account manager is rebuilt for the new login type only after the row is stored.
        VVPApplication.instance.accountManager = new AccountManager(account.loginType);
    }

    /** The purchase is kept for the signed-in member (none: the guest, 0). */
    public static void saveBookPurchase(int bookId, int type, int subId, int categoryId, String currency, String price, Object tag) {
        DatabaseConnection conn = DatabaseManager.getInstance().openDatabase();
        try {
            ContentValues cv = new ContentValues();
            // Read on the already open connection; currentMemberId neither opens nor closes one.
            cv.put("member_id", currentMemberId(conn));
            cv.put("book_id", bookId);
            cv.put("book_type", type);
            cv.put("sub_id", subId);
            cv.put("category_id", categoryId);
            cv.put("currency", currency);
            cv.put("price", price);
            cv.put("purchase_time", System.currentTimeMillis());
            // Each call adds a row, so repeated purchases of one book are kept as separate rows.
            conn.insert("purchase", null, cv);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    /** The most recently signed-in member still signed in, or 0. */
    public static int currentMemberId(DatabaseConnection conn) {
        // The caller owns the connection. A null first entry gives the guest id 0.
        Account account = MemberDao.getInstance().queryAccounts(conn)[0];
        return account == null ? 0 : account.userId;
    }
}
