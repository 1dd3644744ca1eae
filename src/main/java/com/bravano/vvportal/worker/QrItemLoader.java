/*
 * Turns a server item answer into stored rows. store() parses the JSON and writes the data object,
 * minus its course, as a row of the main book table. When a course is present, store() builds a
 * CourseInfo tree through the recursive unit() and saves it in the book database, inserting each
 * card deck it meets. loadItem() makes the request itself and waits for the answer on the calling
 * thread. load() takes an answer already in hand, reads the stored book back, and posts it.
 */
package com.bravano.vvportal.worker;

import android.content.ContentValues;
import android.text.TextUtils;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.coursecard.data.db.CardEntity;
import com.bravano.vvportal.database.CourseCardDatabase;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.database.dao.book.BookDbHelper;
import com.bravano.vvportal.database.table.BookQueryHelper;
import com.bravano.vvportal.database.model.ThemeConfig;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.QrEntity;
import com.bravano.vvportal.event.BookInfoEvent;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.playback.CourseInfo;
import com.bravano.vvportal.multimedia.playback.CourseUnit;
import com.bravano.vvportal.multimedia.playback.MediaItem;
import com.bravano.vvportal.network.ApiCallback;
import com.bravano.vvportal.network.ApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Loads a book's row from the server (Book/info) into the main database, and a course's tree into the book database. */
public class QrItemLoader {
    /** Runs on a worker thread: asks for the item and waits for the answer; true when it is stored. */
    public static boolean loadItem(DatabaseConnection connection, int itemId, int itemType, int companyId, String companyIdentifier,
                                   String itemIdentifier, QrEntity entity, boolean renew) {
        // Each callback adds one answer, and take() below waits for the first.
        BlockingQueue<String> answer = new ArrayBlockingQueue<>(1);
        ApiClient.requestBookInfo(renew, itemType, null, null, itemId, null, new ApiCallback() {
            @Override
            public void onSuccess(String body, Map<String, String> headers) {
                answer.add(body);
            }

            @Override
            public void onError(Throwable error) {
                // Failure is passed on as an empty body. new JSONObject("") in store then throws,
                // the catch logs it, and loadItem returns false.
                answer.add("");
            }
        });
        try {
            // take() blocks with no timeout until a callback answers. "Stored" means store
            // returned a row, so an answer whose code is not 1 also gives false.
            return store(connection, answer.take()) != null;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /** Stores the answer and tells (BookInfoEvent) the stored book, or null; the book is returned too. */
    public static Book load(String response) {
        // Both databases stay open through the query. The finally closes them in reverse order
        // even when parsing fails.
        DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
        BookQueryContext context = ClassroomDbHolder.getInstance().openDatabase();
        Book book = null;
        try {
            JSONObject row = store(connection, response);
            if (row != null) {
                // The book is read back from the row just written, so the caller gets the
                // database's view of it rather than the raw JSON.
                book = BookQueryHelper.getInstance().queryBook(connection, context, row.getInt("book_id"));
            }
            // row is null when the answer's code was not 1. Otherwise store has put the course
            // back into it.
            JSONObject course = row == null ? null : row.optJSONObject("course");
            if (book != null && course != null) {
                book.payStatus = course.optInt("pay_type");
                // Turns the comma list into a list of strings, so "3,7" gives ["3", "7"]. A
                // missing or empty value gives an empty list.
                book.freeChannelIds = new ArrayList<>(Arrays.asList(TextUtils.split(course.optString("free_channel_ids"), ",")));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            ClassroomDbHolder.getInstance().closeDatabase();
            DatabaseManager.getInstance().closeDatabase();
        }
        // The event is posted after both databases are closed, including on failure, when the book
        // is null.
        EventBus.getDefault().post(new BookInfoEvent(book));
        return book;
    }

    private static JSONObject store(DatabaseConnection connection, String body) throws Exception {
        JSONObject json = new JSONObject(body);
        // Any other code stores nothing and returns null. A missing code throws instead.
        if (json.getInt("code") != 1) {
            return null;
        }
        JSONObject row = json.getJSONObject("data");
        // The course is taken out so the nested object is not written as a column of book.
        JSONObject course = (JSONObject) row.remove("course");
        ContentValues cv = new ContentValues();
        for (Iterator<String> it = row.keys(); it.hasNext(); ) {
            String k = it.next();
            // Every remaining key becomes a column holding its value as text, so a book_id of 42
            // is stored as "42".
            cv.put(k, row.getString(k));
        }
        // Deleting before inserting replaces any earlier row with the same book_id, so a repeated
        // load leaves exactly one row.
        connection.delete("book", "book_id =?", new String[]{cv.getAsString("book_id")});
        connection.insert("book", null, cv);
        if (course != null) {
            CourseInfo info = new CourseInfo();
            info.courseId = row.getInt("book_id");
            info.theme = new ThemeConfig();
            info.theme.favStatus = course.optInt("fav_status");
            info.name = row.getString("book_name");
            info.paidLimit = course.optInt("paid_limit");
            info.freeLimit = course.optInt("free_limit");
            // Stored without it, the row gets its course back: load() reads the book's pay type and free channels there.
            row.put("course", course);
            // A course without units throws here, after the book row has already been written.
            JSONArray units = course.getJSONArray("units");
            for (int i = 0; i < units.length(); i++) {
                // Top-level units are directories, and unit() marks every deeper entry as a
                // lesson.
                info.units.add(unit(units.getJSONObject(i), CourseUnit.KIND_DIRECTORY, info));
            }
            BookQueryContext context = ClassroomDbHolder.getInstance().openDatabase();
            try {
                BookDbHelper.getInstance().saveCourseInfo(context, info.courseId, info);
            } finally {
                ClassroomDbHolder.getInstance().closeDatabase();
            }
        }
        // The returned row includes its course object again.
        return row;
    }

    /** A unit of the course tree; below the top every entry is a lesson, and one with a media_id plays (or tests, with a link). */
    private static CourseUnit unit(JSONObject o, int kind, CourseInfo info) throws JSONException {
        CourseUnit unit = new CourseUnit();
        unit.unitId = o.getInt("id");
        unit.name = o.getString("name");
        unit.kind = kind;
        JSONArray children = o.optJSONArray("children");
        // Children, and the lessons below them, are collected before this unit's own media. So in
        // info.lessons a unit comes after its lessons: a directory A with lessons B and C lists B,
        // C, then A if A has media.
        for (int i = 0; children != null && i < children.length(); i++) {
            CourseUnit child = unit(children.getJSONObject(i), CourseUnit.KIND_LESSON, info);
            child.parent = unit;
            unit.children.add(child);
        }
        if (o.has("media_id")) {
            int id = o.getInt("media_id");
            // lesson_no defaults to 0 when absent. DownloadUtils finds playlist rows by this
            // number.
            unit.lessonNo = o.optInt("lesson_no");
            unit.mediaItem = new MediaItem(id, 0, o.optInt("state"), id, unit.name, "", "", 0, o.optInt("order"), 0, 0, 0, 0, 0, 0,
                    o.optInt("end_time"), 0, "", "", 0, 0, 0, 0, unit.name, o.optString("link"), o.optInt("level"), 0, 0, "", 0, "", 0,
                    unit.name, "");
            // Only units with a media_id enter the two lists, and they enter both in the same
            // order, so an index names the same lesson in each.
            info.lessons.add(unit);
            info.mediaList.add(unit.mediaItem);
        }
        // A card lesson's deck: the card player finds it by the course and the lesson's media.
        JSONObject deck = o.optJSONObject("card");
        if (deck != null) {
            CardEntity card = new CardEntity();
            card.id = deck.getInt("id");
            card.ownerId = info.courseId;
            // A unit with a card must also carry media_id. Otherwise getInt throws and the whole
            // store fails.
            card.cardId = o.getInt("media_id");
            card.cardKey = deck.getString("key");
            card.frontFile = deck.getString("front");
            card.backFile = deck.getString("back");
            // Each deck is inserted as soon as it is met, while the tree is still being built.
            CourseCardDatabase.getInstance(VVPApplication.instance).courseCardDao().insert(card);
        }
        return unit;
    }
}
