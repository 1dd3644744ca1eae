/*
 * Reads and writes card decks in course_card. findCard maps the first row matching an owner and
 * card id into a CardEntity. insert stores one deck and replaces any row with the same id.
 */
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
        // try-with-resources closes the cursor on every path, including the early null return.
        try (Cursor cursor = __db.query("SELECT * FROM course_card WHERE ownerId = ? AND cardId = ?", new Object[]{ownerId, cardId})) {
            // No match returns null. With several matches only the first is read, and since there
            // is no ORDER BY, which row comes first is not fixed.
            if (!cursor.moveToFirst()) {
                return null;
            }
            CardEntity card = new CardEntity();
            card.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            // ownerId and cardId are copied from the arguments, which the WHERE clause made equal
            // to the stored values.
            card.ownerId = ownerId;
            card.cardId = cardId;
            card.cardKey = cursor.getString(cursor.getColumnIndexOrThrow("cardKey"));
            card.frontFile = cursor.getString(cursor.getColumnIndexOrThrow("frontFile"));
            card.backFile = cursor.getString(cursor.getColumnIndexOrThrow("backFile"));
            card.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
            card.code = cursor.getString(cursor.getColumnIndexOrThrow("code"));
            card.count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
            return card;
        }
    }

    @Override
    public void insert(CardEntity card) {
        ContentValues values = new ContentValues();
        values.put("id", card.id);
        values.put("ownerId", card.ownerId);
        values.put("cardId", card.cardId);
        values.put("cardKey", card.cardKey);
        values.put("frontFile", card.frontFile);
        values.put("backFile", card.backFile);
        values.put("type", card.type);
        values.put("code", card.code);
        values.put("count", card.count);
        // The primary key is id alone, so REPLACE overwrites by id, not by the ownerId and cardId
        // pair that findCard searches on.
        __db.getOpenHelper().getWritableDatabase().insert("course_card", SQLiteDatabase.CONFLICT_REPLACE, values);
    }
}
