/*
 * Reads and renews rows of the member table through a DatabaseConnection supplied by the caller.
 * save stamps the current application account's signed-in row with the current time, and
 * queryAccounts orders signed-in rows by that same stamp. Calling save before queryAccounts
 * therefore puts the current member at index 0.
 */
package com.bravano.vvportal.database.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.VVPApplication;

import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.entity.Account;

/**
 * The signed-in members kept in the member table: the current one and the one before it.
 */
public class MemberDao {
    /**
     * Created eagerly and holds no state, so every caller shares one stateless instance.
     */
    private static final MemberDao instance = new MemberDao();

    public static MemberDao getInstance() {
        return instance;
    }

    /** The current member's sign-in is renewed, so it stays first for queryAccounts. */
    public void save(DatabaseConnection dbc) {
        Account account = VVPApplication.instance.account;
        // With no account on the application nothing is written.
        if (account != null) {
            ContentValues cv = new ContentValues();
            cv.put("member_login_time", System.currentTimeMillis());
            // Only a row with this id and login status "1" changes, and update never inserts, so a
            // missing or signed-out member leaves the table as it was.
            dbc.update("member", cv, "member_id =? AND member_login_status =?", new String[]{String.valueOf(account.userId), "1"});
        }
    }

    /** [0] the most recently signed-in member, [1] the one signed in before it; null where none. */
    public Account[] queryAccounts(DatabaseConnection dbc) {
        Account[] accounts = new Account[2];
        Cursor c = dbc.query("member", null, "member_login_status =?", new String[]{"1"}, null, null, "member_login_time DESC");
        // The loop stops after two rows or when the cursor runs out, so with one signed-in row
        // accounts[1] stays null and with none both stay null.
        for (int i = 0; i < 2 && c.moveToNext(); i++) {
            // Fields the table does not hold are given literals: school id 0, class id 0, class
            // name null and note version 0, so hasNote2 is false for these accounts.
            accounts[i] = new Account(c.getInt(c.getColumnIndex("member_id")), c.getInt(c.getColumnIndex("member_type")),
                    c.getInt(c.getColumnIndex("member_gender")), c.getLong(c.getColumnIndex("member_birthday")),
                    c.getDouble(c.getColumnIndex("member_yue")), c.getString(c.getColumnIndex("member_account")),
                    c.getString(c.getColumnIndex("member_identifier")), c.getString(c.getColumnIndex("member_nickname")),
                    c.getString(c.getColumnIndex("member_logo_url")), c.getString(c.getColumnIndex("member_mobile")),
                    c.getString(c.getColumnIndex("member_mail")), c.getString(c.getColumnIndex("member_login_token")),
                    c.getInt(c.getColumnIndex("member_province")), 0, c.getLong(c.getColumnIndex("member_vip_end")),
                    0, null, 0, 0, c.getLong(c.getColumnIndex("member_login_time")));
        }
        // The cursor is closed through the connection before the array is returned.
        dbc.close(c);
        return accounts;
    }
}
