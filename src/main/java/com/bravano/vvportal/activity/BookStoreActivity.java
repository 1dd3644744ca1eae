package com.bravano.vvportal.activity;

import android.os.Bundle;

import com.publish.azRD933.R;

/** Home screen of the book-store app types (3 and 5). Interface first: the store page comes with its data cache (DataCacheFragment). */
public class BookStoreActivity extends HostActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_store);
    }

    public void backToBookStore() {
        getSupportFragmentManager().popBackStack();
    }
}
