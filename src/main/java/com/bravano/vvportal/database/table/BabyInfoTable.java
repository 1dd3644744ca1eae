/*
 * Reads and writes the baby profile of the logged-in account in baby_info, keyed by that account's
 * userId from VVPApplication. Loading also attaches the latest growth record from GrowthRecordDao
 * and restores the flag set saved as a string in baby_rare_disease.
 */
package com.bravano.vvportal.database.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.baby.model.BabyRecord;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;

public class BabyInfoTable {
    private volatile static BabyInfoTable instance;

    private BabyInfoTable() {
    }

    public static BabyInfoTable getInstance() {
        if (null == instance) {
            synchronized (BabyInfoTable.class) {
                if (null == instance) {
                    instance = new BabyInfoTable();
                }
            }
        }
        return instance;
    }

    /**
     * 取得宝宝信息
     */
    public BabyRecord getBabyInfo(DatabaseConnection db) {
        BabyRecord babyRecord = null;
        // The uid comes from the current account, not from a parameter, so only that user's row is
        // read; the id is passed as a string selection argument.
        Cursor cursor = db.query("baby_info", null, "baby_uid =?", new String[]{String.valueOf(VVPApplication.instance.account.userId)}, null, null, null);
        // Only the first matching row is used; with no row or a null cursor the method returns
        // null.
        if (null != cursor && cursor.moveToNext()) {
            int type = cursor.getInt(cursor.getColumnIndex("baby_stage"));
            long time = cursor.getLong(cursor.getColumnIndex("baby_due_date"));
            int month = cursor.getInt(cursor.getColumnIndex("baby_ges_week"));
            int status = cursor.getInt(cursor.getColumnIndex("baby_sex"));
            long birthday = cursor.getLong(cursor.getColumnIndex("baby_birthday"));
            String title = cursor.getString(cursor.getColumnIndex("baby_nickname"));
            String memo = cursor.getString(cursor.getColumnIndex("baby_blood_type"));

            // The ninth constructor argument is passed as null; the tenth is the newest growth
            // record, read on the same connection.
            babyRecord = new BabyRecord(VVPApplication.instance.account.userId, type, time, month, status, birthday, title, memo, null, GrowthRecordDao.getInstance().getLatestGrowthRecord(db));

            babyRecord.parseFlags(cursor.getString(cursor.getColumnIndex("baby_rare_disease")));
        }
        db.closeCursor(cursor);
        return babyRecord;
    }


    /**
     * 保存宝宝信息
     */
    public void saveBabyInfo(DatabaseConnection db, BabyRecord babyRecord) {
        // Deleting the user's old row first means this method keeps at most one row per uid;
        // baby_uid again comes from the account, not from babyRecord.
        db.delete("baby_info", "baby_uid =?", new String[]{String.valueOf(VVPApplication.instance.account.userId)});
        ContentValues cv = new ContentValues();

        cv.put("baby_uid", VVPApplication.instance.account.userId);
        cv.put("baby_stage", babyRecord.type);
        cv.put("baby_due_date", babyRecord.time);
        cv.put("baby_ges_week", babyRecord.month);
        cv.put("baby_sex", babyRecord.status);
        cv.put("baby_birthday", babyRecord.birthday);
        cv.put("baby_nickname", babyRecord.title);
        cv.put("baby_blood_type", babyRecord.memo);
        // flagsToString gives the stored form that parseFlags reads back in getBabyInfo.
        cv.put("baby_rare_disease", babyRecord.flagsToString());

        db.insert("baby_info", null, cv);
    }
}
