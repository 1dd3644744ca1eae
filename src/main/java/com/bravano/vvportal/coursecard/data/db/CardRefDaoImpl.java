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
        __db.getOpenHelper().getWritableDatabase().execSQL("UPDATE card_ref SET status = ? WHERE recordId = ?", new Object[]{status, recordId});
    }

    @Override
    public void insertAll(List<CardRemoteRef> refs) {
        SupportSQLiteDatabase db = __db.getOpenHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            for (CardRemoteRef r : refs) {
                ContentValues v = new ContentValues();
                v.put("recordId", r.recordId);
                v.put("courseId", r.courseId);
                v.put("lessonId", r.lessonId);
                v.put("cardId", r.cardId);
                v.put("itemId", r.itemId);
                v.put("groupId", r.groupId);
                v.put("status", r.status);
                v.put("runTime", r.runTime);
                v.put("fileName", r.fileName);
                v.put("resourceId", r.resourceId);
                v.put("resourceType", r.resourceType);
                v.put("hasFront", r.hasFront);
                v.put("hasBack", r.hasBack);
                v.put("defUrl", r.defUrl);
                v.put("oss", r.oss);
                db.insert("card_ref", SQLiteDatabase.CONFLICT_REPLACE, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
