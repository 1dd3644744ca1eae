package com.bravano.vvportal.coursecard.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

public final class CourseCardDaoImpl implements CourseCardDao {
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `course_card` (`id` INTEGER NOT NULL, `ownerId` INTEGER NOT NULL, `cardId` INTEGER NOT NULL, `cardKey` TEXT, `frontFile` TEXT, `backFile` TEXT, `type` INTEGER NOT NULL, `code` TEXT, `count` INTEGER NOT NULL, PRIMARY KEY(`id`))";

    private final RoomDatabase __db;

    public CourseCardDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public CardEntity findCard(int ownerId, int cardId) {
        try (Cursor c = __db.query("SELECT * FROM course_card WHERE ownerId = ? AND cardId = ?", new Object[]{ownerId, cardId})) {
            if (!c.moveToFirst()) {
                return null;
            }
            CardEntity card = new CardEntity();
            card.id = c.getInt(c.getColumnIndexOrThrow("id"));
            card.ownerId = ownerId;
            card.cardId = cardId;
            card.cardKey = c.getString(c.getColumnIndexOrThrow("cardKey"));
            card.frontFile = c.getString(c.getColumnIndexOrThrow("frontFile"));
            card.backFile = c.getString(c.getColumnIndexOrThrow("backFile"));
            card.type = c.getInt(c.getColumnIndexOrThrow("type"));
            card.code = c.getString(c.getColumnIndexOrThrow("code"));
            card.count = c.getInt(c.getColumnIndexOrThrow("count"));
            return card;
        }
    }

    @Override
    public void insert(CardEntity card) {
        ContentValues v = new ContentValues();
        v.put("id", card.id);
        v.put("ownerId", card.ownerId);
        v.put("cardId", card.cardId);
        v.put("cardKey", card.cardKey);
        v.put("frontFile", card.frontFile);
        v.put("backFile", card.backFile);
        v.put("type", card.type);
        v.put("code", card.code);
        v.put("count", card.count);
        __db.getOpenHelper().getWritableDatabase().insert("course_card", SQLiteDatabase.CONFLICT_REPLACE, v);
    }
}
