/*
 * Runs keyword and book searches on the application executor and broadcasts the result list, or a
 * failure, as an Intent whose action is chosen by flag and extended with a caller-supplied suffix.
 * Flag 90 selects the keyword action names and every other flag the search names, whichever search
 * method was called.
 */
package com.bravano.vvportal.worker;

import android.content.Intent;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.network.AppInitService;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.cache.BroadcastSender;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchWorker {
    /**
     * Uses only the main connection; the list returned by AppInitService becomes the broadcast
     * payload.
     */
    public static void searchKeywords(final int flag, final String keyword, final String suffix) {
        VVPApplication.instance.executor.execute(new Runnable() {
            @Override
            public void run() {

                DatabaseConnection databaseConnection = DatabaseManager.getInstance().openDatabase();

                try {
                    ArrayList<String> list = AppInitService.searchKeywords(databaseConnection, keyword);

                    SearchWorker.broadcastSearchSuccess(flag, list, suffix);

                } catch (Exception e) {
                    ErrorLogger.log(e);
                    SearchWorker.broadcastSearchFail(0, flag, suffix);
                } finally {
                    DatabaseManager.getInstance().closeDatabase();
                }
            }
        });
    }

    /**
     * The suffix is appended to the action by string concatenation; e.g. flag 90 with suffix "_a"
     * gives "search_keyword_fail_a", and flag 91 with the same suffix gives
     * "search_search_fail_a". A null suffix is appended as the text "null".
     */
    private static void broadcastSearchFail(int errorCode, int flag, String suffix) {
        Intent intent = new Intent();

        if (flag == 90) {
            intent.setAction("search_keyword_fail" + suffix);
        } else {
            intent.setAction("search_search_fail" + suffix);
        }

        intent.putExtra("KEY_WORKER_ERROR_CODE", errorCode);
        intent.putExtra("KEY_WORKER_FLAG", flag);

        BroadcastSender.sendBroadcast(intent);
    }

    /**
     * Both callers pass an ArrayList, which implements Serializable, so the cast holds; unlike the
     * fail broadcast, no error code is added.
     */
    private static void broadcastSearchSuccess(int flag, Object resultData, String suffix) {
        Intent intent = new Intent();

        if (flag == 90) {
            intent.setAction("search_keyword_success" + suffix);
        } else {
            intent.setAction("search_search_success" + suffix);
        }

        intent.putExtra("KEY_WORKER_FLAG", flag);
        intent.putExtra("KEY_WORKER_DATA", (Serializable) resultData);

        BroadcastSender.sendBroadcast(intent);
    }

    /**
     * Works like searchKeywords, but also uses the classroom holder and returns Book entries
     * instead of strings.
     */
    public static void searchBooks(final int flag, final String keyword, final String suffix) {
        VVPApplication.instance.executor.execute(() -> {

            DatabaseConnection databaseConnection = DatabaseManager.getInstance().openDatabase();

            try {
                // Book search also needs the classroom holder. Both holders are closed in the finally
                // block, also when this open throws.
                BookQueryContext bookQueryContext = ClassroomDbHolder.getInstance().openDatabase();
                ArrayList<Book> list = AppInitService.searchBooks(databaseConnection, bookQueryContext, keyword);

                SearchWorker.broadcastSearchSuccess(flag, list, suffix);

            } catch (Exception e) {
                ErrorLogger.log(e);
                SearchWorker.broadcastSearchFail(0, flag, suffix);
            } finally {
                // The classroom holder is closed before the main connection, the reverse of the
                // opening order.
                ClassroomDbHolder.getInstance().closeDatabase();
                DatabaseManager.getInstance().closeDatabase();
            }
        });
    }
}
