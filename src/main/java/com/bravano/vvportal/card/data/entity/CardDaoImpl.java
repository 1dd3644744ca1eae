/*
 * Hand-written data access for two per-book, per-user tables: course_card_star keeps stars, level
 * and endTime for each position, and course_card_fav marks the favourite positions. Reads go
 * through RoomDatabase.query and build CourseCard objects, taking bookId and userId from the
 * arguments rather than from the row. Writes go to the writable SupportSQLiteDatabase. Both tables
 * are keyed on (bookId, userId, position), so writing an existing key replaces the row.
 */
package com.bravano.vvportal.card.data.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class CardDaoImpl implements CardDao {
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `course_card_star` (`bookId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `position` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `level` INTEGER NOT NULL, `stars` INTEGER NOT NULL, PRIMARY KEY(`bookId`, `userId`, `position`))";
    public static final String CREATE_FAV_TABLE = "CREATE TABLE IF NOT EXISTS `course_card_fav` (`bookId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `position` INTEGER NOT NULL, PRIMARY KEY(`bookId`, `userId`, `position`))";

    private final RoomDatabase __db;

    public CardDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public List<CourseCard> findCards(int bookId, int userId) {
        List<CourseCard> cards = new ArrayList<>();
        // getColumnIndexOrThrow throws if a column is missing, and try-with-resources closes the
        // cursor even then. An unknown book or user gives an empty list, not null.
        try (Cursor cursor = __db.query("SELECT * FROM course_card_star WHERE bookId = ? AND userId = ?", new Object[]{bookId, userId})) {
            while (cursor.moveToNext()) {
                CourseCard card = new CourseCard();
                card.bookId = bookId;
                card.userId = userId;
                card.position = cursor.getInt(cursor.getColumnIndexOrThrow("position"));
                card.endTime = cursor.getInt(cursor.getColumnIndexOrThrow("endTime"));
                card.level = cursor.getInt(cursor.getColumnIndexOrThrow("level"));
                card.stars = cursor.getInt(cursor.getColumnIndexOrThrow("stars"));
                cards.add(card);
            }
        }
        return cards;
    }

    @Override
    public List<CourseCard> findFavs(int bookId, int userId) {
        List<CourseCard> cards = new ArrayList<>();
        try (Cursor cursor = __db.query("SELECT position FROM course_card_fav WHERE bookId = ? AND userId = ?", new Object[]{bookId, userId})) {
            while (cursor.moveToNext()) {
                CourseCard card = new CourseCard();
                card.bookId = bookId;
                card.userId = userId;
                // Column 0 is position, the only column selected. The cards returned here keep
                // stars, level and endTime at 0.
                card.position = cursor.getInt(0);
                cards.add(card);
            }
        }
        return cards;
    }

    @Override
    public void setFav(CourseCard card, boolean fav) {
        SupportSQLiteDatabase db = __db.getOpenHelper().getWritableDatabase();
        Object[] key = {card.bookId, card.userId, card.position};
        // Because of INSERT OR REPLACE, marking a card twice leaves one row. Deleting a card that
        // is not a favourite changes nothing.
        if (fav) {
            db.execSQL("INSERT OR REPLACE INTO course_card_fav (bookId, userId, position) VALUES (?, ?, ?)", key);
        } else {
            db.execSQL("DELETE FROM course_card_fav WHERE bookId = ? AND userId = ? AND position = ?", key);
        }
    }

    @Override
    public void insertAll(List<CourseCard> cards) {
        SupportSQLiteDatabase db = __db.getOpenHelper().getWritableDatabase();
        // The whole list goes through one transaction. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every card in the
        // batch.
        db.beginTransaction();
        try {
            for (CourseCard card : cards) {
                ContentValues values = new ContentValues();
                values.put("bookId", card.bookId);
                values.put("userId", card.userId);
                values.put("position", card.position);
                values.put("endTime", card.endTime);
                values.put("level", card.level);
                values.put("stars", card.stars);
                // CONFLICT_REPLACE overwrites a card already stored under the same book, user and
                // position, so a re-sync updates it in place.
                db.insert("course_card_star", SQLiteDatabase.CONFLICT_REPLACE, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
