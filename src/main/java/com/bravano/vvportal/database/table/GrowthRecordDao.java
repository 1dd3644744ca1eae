/*
 * Stores baby growth measurements in growth_record, keyed by gr_user_id and gr_id, and maps the
 * rows to BabyMeasurement objects. Reads sort by gr_ct descending, so listGrowthRecords and
 * getLatestGrowthRecord agree on which record is newest. replaceGrowthRecords rewrites all of the
 * current user's records at once, while insert, update and delete each change a single row.
 */
package com.bravano.vvportal.database.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.baby.model.BabyMeasurement;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton DAO for "growth_record" rows. Most methods read VVPApplication.instance.account.userId
 * without a null check, so an account must be set before they are called.
 */
public class GrowthRecordDao {
    private static volatile GrowthRecordDao instance = null;

    private GrowthRecordDao() {
    }

    public static GrowthRecordDao getInstance() {
        if (instance == null) {
            synchronized (GrowthRecordDao.class) {
                if (instance == null) {
                    instance = new GrowthRecordDao();
                }
            }
        }
        return instance;
    }

    /**
     * Builds one BabyMeasurement per row, newest first, taking the user id from the account rather
     * than from the row. If no rows match, the list is empty.
     */
    public List<BabyMeasurement> listGrowthRecords(DatabaseConnection dbc) {
        List<BabyMeasurement> list = new ArrayList<>();

        Cursor cGr = dbc.query("growth_record",
                null,
                "gr_user_id =?",
                new String[]{String.valueOf(VVPApplication.instance.account.userId)},
                null,
                null,
                "gr_ct DESC ");

        if (cGr != null) {
            while (cGr.moveToNext()) {
                int id = cGr.getInt(cGr.getColumnIndex("gr_id"));
                double weight = cGr.getDouble(cGr.getColumnIndex("gr_weight"));
                double height = cGr.getDouble(cGr.getColumnIndex("gr_height"));
                double headSize = cGr.getDouble(cGr.getColumnIndex("gr_head_cir"));
                long createTime = cGr.getLong(cGr.getColumnIndex("gr_ct"));

                list.add(new BabyMeasurement(id, VVPApplication.instance.account.userId, weight, height, headSize, createTime));
            }
        }

        dbc.close(cGr);

        return list;
    }

    /**
     * Finds the row by the current user and by measurement.babyId, which is stored in the gr_id
     * column.
     */
    public void deleteGrowthRecord(DatabaseConnection dbc, BabyMeasurement measurement) {
        dbc.delete("growth_record"
                , "gr_user_id =? AND gr_id =?"
                , new String[]{String.valueOf(VVPApplication.instance.account.userId), String.valueOf(measurement.babyId)});
    }

    /**
     * Deletes all of the current user's rows before inserting, so afterwards that user holds
     * exactly measurementList. An empty list just clears them. cv is cleared for each item because
     * the same instance is reused.
     */
    public void replaceGrowthRecords(DatabaseConnection dbc, List<BabyMeasurement> measurementList) {
        dbc.delete("growth_record",
                "gr_user_id =?",
                new String[]{String.valueOf(VVPApplication.instance.account.userId)});

        ContentValues cv = new ContentValues();
        for (BabyMeasurement bm : measurementList) {
            cv.clear();
            cv.put("gr_id", bm.babyId);
            cv.put("gr_user_id", VVPApplication.instance.account.userId);
            cv.put("gr_weight", bm.weight);
            cv.put("gr_height", bm.height);
            cv.put("gr_head_cir", bm.headSize);
            cv.put("gr_ct", bm.time);
            dbc.insert("growth_record", null, cv);
        }
    }

    /**
     * Uses the same query as listGrowthRecords but reads only the first row, which is the one with
     * the largest gr_ct. Returns null when the user has no records.
     */
    public BabyMeasurement getLatestGrowthRecord(DatabaseConnection dbc) {
        BabyMeasurement bm = null;

        Cursor cursor = dbc.query("growth_record",
                null,
                "gr_user_id =?",
                new String[]{String.valueOf(VVPApplication.instance.account.userId)},
                null,
                null,
                "gr_ct DESC ");

        if (null != cursor && cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("gr_id"));
            double weight = cursor.getDouble(cursor.getColumnIndex("gr_weight"));
            double height = cursor.getDouble(cursor.getColumnIndex("gr_height"));
            double headSize = cursor.getDouble(cursor.getColumnIndex("gr_head_cir"));
            long createTime = cursor.getLong(cursor.getColumnIndex("gr_ct"));

            bm = new BabyMeasurement(id, VVPApplication.instance.account.userId, weight, height, headSize, createTime);
        }

        dbc.close(cursor);

        return bm;
    }

    /**
     * Unlike the other methods here, this one takes the user column from measurement.recordId
     * instead of the signed-in account, so the caller has to fill that field.
     */
    public void insertGrowthRecord(DatabaseConnection dbc, BabyMeasurement measurement) {
        ContentValues cv = new ContentValues();
        cv.put("gr_weight", measurement.weight);
        cv.put("gr_height", measurement.height);
        cv.put("gr_head_cir", measurement.headSize);
        cv.put("gr_ct", measurement.time);
        cv.put("gr_id", measurement.babyId);
        cv.put("gr_user_id", measurement.recordId);

        dbc.insert("growth_record", null, cv);
    }

    /**
     * Only the four measurement values are rewritten. The ids serve only to find the row, so this
     * method cannot change them.
     */
    public void updateGrowthRecord(DatabaseConnection dbc, BabyMeasurement measurement) {
        String whereClause = "gr_user_id =? AND gr_id =?";
        String[] whereArgs = new String[]{String.valueOf(VVPApplication.instance.account.userId), String.valueOf(measurement.babyId)};

        ContentValues cv = new ContentValues();
        cv.put("gr_weight", measurement.weight);
        cv.put("gr_height", measurement.height);
        cv.put("gr_head_cir", measurement.headSize);
        cv.put("gr_ct", measurement.time);

        dbc.update("growth_record", cv, whereClause, whereArgs);
    }

}
