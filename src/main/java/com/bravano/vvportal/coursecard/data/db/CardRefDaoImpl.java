/*
 * Writes the user's card records to card_ref through Room's writable database. update changes one
 * record's status, and insertAll stores a batch of CardRemoteRef rows in a single transaction. The
 * column names used here must match CREATE_TABLE.
 */
package com.bravano.vvportal.coursecard.data.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.List;

public final class CardRefDaoImpl implements CardRefDao {
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `card_ref` (`recordId` INTEGER NOT NULL, `courseId` INTEGER NOT NULL, `lessonId` INTEGER NOT NULL, `cardId` INTEGER NOT NULL, `itemId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `status` INTEGER NOT NULL, `runTime` INTEGER NOT NULL, `fileName` TEXT, `resourceId` INTEGER NOT NULL, `resourceType` INTEGER NOT NULL, `hasFront` INTEGER NOT NULL, `hasBack` INTEGER NOT NULL, `defUrl` TEXT, `oss` TEXT, PRIMARY KEY(`recordId`))";

    private final RoomDatabase __db;

    public CardRefDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public void update(int recordId, int status) {
        // Arguments bind in placeholder order, status then recordId. If no row has that recordId,
        // nothing changes.
        __db.getOpenHelper().getWritableDatabase().execSQL("UPDATE card_ref SET status = ? WHERE recordId = ?", new Object[]{status, recordId});
    }

    @Override
    public void insertAll(List<CardRemoteRef> refs) {
        SupportSQLiteDatabase db = __db.getOpenHelper().getWritableDatabase();
        // The whole list goes in one transaction. If any insert throws, setTransactionSuccessful
        // is skipped and endTransaction rolls every row back. An empty list commits nothing.
        db.beginTransaction();
        try {
            for (CardRemoteRef ref : refs) {
                ContentValues values = new ContentValues();
                values.put("recordId", ref.recordId);
                values.put("courseId", ref.courseId);
                values.put("lessonId", ref.lessonId);
                values.put("cardId", ref.cardId);
                values.put("itemId", ref.itemId);
                values.put("groupId", ref.groupId);
                values.put("status", ref.status);
                values.put("runTime", ref.runTime);
                values.put("fileName", ref.fileName);
                values.put("resourceId", ref.resourceId);
                values.put("resourceType", ref.resourceType);
                // The booleans are stored as 1 or 0 in these INTEGER columns.
                values.put("hasFront", ref.hasFront);
                values.put("hasBack", ref.hasBack);
                values.put("defUrl", ref.defUrl);
                values.put("oss", ref.oss);
                // With CONFLICT_REPLACE, a ref whose recordId is already stored replaces that row,
                // so inserting the same recordId again overwrites the older record.
                db.insert("card_ref", SQLiteDatabase.CONFLICT_REPLACE, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
