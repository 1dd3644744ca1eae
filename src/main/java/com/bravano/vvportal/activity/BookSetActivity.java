package com.bravano.vvportal.activity;

import android.os.Bundle;

import com.publish.azRD933.R;

/** Home screen of the book-set app types. */
public class BookSetActivity extends HostActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_set);
    }
}
