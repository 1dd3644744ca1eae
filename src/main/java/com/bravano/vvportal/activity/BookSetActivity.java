package com.bravano.vvportal.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.ApiCallback;
import com.bravano.vvportal.network.ApiClient;
import com.bravano.vvportal.worker.BuyListWorker;

import java.util.Map;

/**
 * Home screen of the book-set app types: the books of the book sets (the page BuyListWorker.fetchPageData stores),
 * from the database at once, then as the server has them.
 */
public class BookSetActivity extends BookListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // create stands in for super.onCreate and registers both actions before anything can
        // answer.
        create(savedInstanceState, "return_book_set_data", "get_page_data_success");
        // The database copy comes first and is answered by "return_book_set_data".
        BroadcastSender.sendBroadcast(new Intent("get_book_set_data"));
        ApiClient.requestPageData(getClass().getSimpleName(), "5", 1583741305, new ApiCallback() {
            @Override
            public void onSuccess(String body, Map<String, String> headers) {
                BuyListWorker.fetchPageData(body);
            }

            @Override
            public void onError(Throwable error) {
                ErrorLogger.log(error);
            }
        });
    }

    @Override
    protected void onData(Intent intent) {
        if ("return_book_set_data".equals(intent.getAction())) {
            showBooks(cache.getBookSets());
        } else {
            // A fresh server page was stored, so the book sets are asked for again. The answer
            // arrives as "return_book_set_data".
            BroadcastSender.sendBroadcast(new Intent("get_book_set_data"));
        }
    }
}
