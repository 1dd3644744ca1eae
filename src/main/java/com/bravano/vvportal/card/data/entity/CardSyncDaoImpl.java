/*
 * Stores in card_sync when each kind of card data was last synced for a book and user, one row per
 * key. findLatest returns null when nothing has been recorded. insert replaces any earlier row for
 * the same key, so the table always holds the latest time.
 */
package com.bravano.vvportal.card.data.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

public final class CardSyncDaoImpl implements CardSyncDao {
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `card_sync` (`bookId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `kind` INTEGER NOT NULL, `syncTime` INTEGER NOT NULL, PRIMARY KEY(`bookId`, `userId`, `kind`))";

    private final RoomDatabase __db;

    public CardSyncDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public CardSyncRecord findLatest(int bookId, int userId, int kind) {
        // The primary key allows only one row per book, user and kind, so the ordering and LIMIT
        // pick that single row or none.
        try (Cursor cursor = __db.query("SELECT syncTime FROM card_sync WHERE bookId = ? AND userId = ? AND kind = ? ORDER BY syncTime DESC LIMIT 1",
                new Object[]{bookId, userId, kind})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            CardSyncRecord record = new CardSyncRecord();
            record.bookId = bookId;
            record.userId = userId;
            record.kind = kind;
            record.syncTime = cursor.getLong(0);
            return record;
        }
    }

    @Override
    public void insert(CardSyncRecord record) {
        ContentValues values = new ContentValues();
        values.put("bookId", record.bookId);
        values.put("userId", record.userId);
        values.put("kind", record.kind);
        values.put("syncTime", record.syncTime);
        __db.getOpenHelper().getWritableDatabase().insert("card_sync", SQLiteDatabase.CONFLICT_REPLACE, values);
    }
}
