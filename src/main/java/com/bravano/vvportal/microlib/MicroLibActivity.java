package com.bravano.vvportal.microlib;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bravano.vvportal.activity.BookListActivity;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.ApiCallback;
import com.bravano.vvportal.network.ApiClient;
import com.bravano.vvportal.worker.PageDataWorker;
import com.publish.azRD933.R;

import java.util.Map;

/**
 * Home screen of the micro-library app type (9, IS_PURE), and the micro library a type-9 book opens
 * (KEY_MICRO_LIB_BOOK_ID, KEY_MICRO_LIB_BOOK_NAME): its name and the books of its page, the page of the book's id
 * (the app's own library being page 1, as the store's), from the database at once, then as the server has them.
 */
public class MicroLibActivity extends BookListActivity {
    private static final int APP_ID = 1583741305;
    private int pageId;
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without an id, page 1 is shown, which is the app's own library.
        pageId = getIntent().getIntExtra("KEY_MICRO_LIB_BOOK_ID", 1);
        // The tag holds the page id, so two open libraries each get only their own broadcasts and
        // requests.
        tag = getClass().getSimpleName() + pageId;
        create(savedInstanceState, "return_page_data" + tag, "page_data_success" + tag);
        // The pure home screen keeps its layout title; only an opened library shows the book name.
        if (!getIntent().getBooleanExtra("IS_PURE", false)) {
            ((TextView) findViewById(R.id.book_list_title)).setText(getIntent().getStringExtra("KEY_MICRO_LIB_BOOK_NAME"));
        }
        requestPage();
        ApiClient.requestPageData(tag, String.valueOf(pageId), APP_ID, new ApiCallback() {
            @Override
            public void onSuccess(String body, Map<String, String> headers) {
                PageDataWorker.getInstance().loadPageData(body, 1, pageId, APP_ID, tag);
            }

            @Override
            public void onError(Throwable error) {
                ErrorLogger.log(error);
            }
        });
    }

    /**
     * Asks by broadcast for this page's data, under this activity's tag and app id.
     */
    private void requestPage() {
        Intent intent = new Intent("get_rec_data");
        intent.putExtra("PAGE_DATA_PAGE_VOLLEY_TAG", tag);
        intent.putExtra("PAGE_DATA_ID", pageId);
        intent.putExtra("CHANNEL_APP_ID", APP_ID);
        BroadcastSender.sendBroadcast(intent);
    }

    @Override
    protected void onData(Intent intent) {
        // Any other action, such as page_data_success plus the tag, asks for the page again so the
        // newly stored data is read.
        if (intent.getAction().startsWith("return_page_data")) {
            showBooks(cache.getPageDataById(pageId));
        } else {
            requestPage();
        }
    }
}
