package com.bravano.vvportal.worker;

import android.content.ContentValues;

import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.entity.QrEntity;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.ApiCallback;
import com.bravano.vvportal.network.ApiClient;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.json.JSONObject;

/** Loads a book's row from the server (Book/info) into the main database. */
public class QrItemLoader {
    /** Runs on a worker thread: asks for the item and waits for the answer; true when it is stored. */
    public static boolean loadItem(DatabaseConnection connection, int itemId, int itemType, int companyId, String companyIdentifier,
                                   String itemIdentifier, QrEntity entity, boolean renew) {
        BlockingQueue<String> answer = new ArrayBlockingQueue<>(1);
        ApiClient.requestBookInfo(renew, itemType, null, null, itemId, null, new ApiCallback() {
            @Override
            public void onSuccess(String body, Map<String, String> headers) {
                answer.add(body);
            }

            @Override
            public void onError(Throwable error) {
                answer.add("");
            }
        });
        try {
            return store(connection, answer.take());
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    public static boolean load(String response) {
        DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
        try {
            return store(connection, response);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    private static boolean store(DatabaseConnection connection, String body) throws Exception {
        JSONObject json = new JSONObject(body);
        if (json.getInt("code") != 1) return false;
        JSONObject row = json.getJSONObject("data");
        ContentValues cv = new ContentValues();
        for (Iterator<String> it = row.keys(); it.hasNext(); ) {
            String k = it.next();
            cv.put(k, row.getString(k));
        }
        connection.delete("book", "book_id =?", new String[]{cv.getAsString("book_id")});
        connection.insert("book", null, cv);
        return true;
    }
}
