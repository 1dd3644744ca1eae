/*
 * Hosts the store page, its shelf and personal menu buttons, and the store search. On first
 * creation, onCreate adds the headless data cache and the store page fragment to the page
 * container. Search requests go through SearchWorker with the _store suffix, and suffixed
 * broadcasts come back to showSearchResult, which fills one text view. A BookChangedEvent from the
 * event bus stacks a course over the store page; Back, backToBookStore and goHome pop it. The
 * receiver and the bus registration made in onCreate are both undone in onDestroy.
 */
package com.bravano.vvportal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravano.vvportal.bookshelf.BookShelfFragment;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.course.event.BookChangedEvent;
import com.bravano.vvportal.course.ui.CourseSelectFragment;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.fragment.bookstore.BookStorePageFragment;
import com.bravano.vvportal.fragment.data.DataCacheFragment;
import com.bravano.vvportal.listener.BookStoreListener;
import com.bravano.vvportal.listener.ProviderListener;
import com.bravano.vvportal.listener.PurchaseListener;
import com.bravano.vvportal.listener.RecommendListener;
import com.bravano.vvportal.listener.SearchListener;
import com.bravano.vvportal.personal.PersonalFragment;
import com.bravano.vvportal.prefs.AppPreferences;
import com.bravano.vvportal.worker.SearchWorker;
import com.publish.azRD933.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * Home screen of the book-store app types (3 and 5): the store page (PAGE_DATA_ID, 1 by default)
 * over the data cache that pages share, and the store search.
 */
public class BookStoreActivity extends HostActivity implements BookStoreListener, PurchaseListener, RecommendListener,
        SearchListener, ProviderListener {
    /**
     * Passed to SearchWorker and also appended to the actions the receiver listens for, so both
     * uses must keep the same value.
     */
    private static final String SEARCH_SUFFIX = "_store";
    /**
     * Store pages reach the shared cache through getPageDataCache.
     */
    private DataCacheFragment pageDataCache;
    private TextView searchResult;
    private final BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showSearchResult(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_store);
        searchResult = findViewById(R.id.book_store_search_result);
        showMenuButton(2, R.id.book_store_shelf, R.id.book_store_page, BookShelfFragment::newInstance);
        showMenuButton(3, R.id.book_store_me, R.id.book_store_page, name -> new PersonalFragment());
        FragmentManager fm = getSupportFragmentManager();
        pageDataCache = (DataCacheFragment) fm.findFragmentByTag("FRAG_DATA");
        // Only when no cache exists are the cache and the page added; on re-creation the fragment
        // manager restores both, so adding them again would duplicate them.
        if (pageDataCache == null) {
            pageDataCache = new DataCacheFragment();
            fm.beginTransaction().add(pageDataCache, "FRAG_DATA")
                    .add(R.id.book_store_page, BookStorePageFragment.newInstance(getIntent().getIntExtra("PAGE_DATA_ID", 1)))
                    .commit();
        }
        IntentFilter filter = new IntentFilter();
        // Each action gets the suffix, for example "search_keyword_success" becomes
        // "search_keyword_success_store".
        for (String action : new String[]{"search_keyword_success", "search_keyword_fail", "search_search_success", "search_search_fail"}) {
            filter.addAction(action + SEARCH_SUFFIX);
        }
        BroadcastSender.registerReceiver(searchReceiver, filter);
        // Registers this activity for onBookChanged; onDestroy unregisters it so the bus drops its
        // reference.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        BroadcastSender.unregisterReceiver(searchReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** A course opened from the store shows over the store page; backToBookStore returns. */
    @Subscribe
    public void onBookChanged(BookChangedEvent e) {
        // The course is added rather than replacing the page, so the store page stays beneath it
        // and one popBackStack brings it back.
        getSupportFragmentManager().beginTransaction().add(R.id.book_store_page,
                CourseSelectFragment.newInstance(e.book, e.userSelect, e.unitIndex, e.lessonIndex)).addToBackStack(null).commit();
    }

    public DataCacheFragment getPageDataCache() {
        return pageDataCache;
    }

    /** No input: the search words the server suggests; otherwise the books matching the input. */
    public void onSearchSubmit(String input, int pagerPosition) {
        // Empty or null input asks for the keyword suggestions with an empty string; any other
        // text searches books.
        if (TextUtils.isEmpty(input)) {
            SearchWorker.searchKeywords(90, "", SEARCH_SUFFIX);
        } else {
            SearchWorker.searchBooks(91, input, SEARCH_SUFFIX);
        }
    }

    @SuppressWarnings("unchecked")
    private void showSearchResult(Intent intent) {
        StringBuilder text = new StringBuilder();
        // startsWith is used because every action carries the _store suffix.
        if (intent.getAction().startsWith("search_keyword_success")) {
            text.append(TextUtils.join("  ", (ArrayList<String>) intent.getSerializableExtra("KEY_WORKER_DATA")));
        } else if (intent.getAction().startsWith("search_search_success")) {
            for (Book book : (ArrayList<Book>) intent.getSerializableExtra("KEY_WORKER_DATA")) {
                // The separator goes between names only, so the result has no leading line break.
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(book.name);
            }
        }
        // Matches both fail actions. The fail text is appended to whatever text is already built.
        if (intent.getAction().contains("_fail")) {
            text.append(getString(R.string.screens_search_fail));
        }
        // A success carrying an empty list leaves the text empty and shows the no-result string.
        searchResult.setText(text.length() == 0 ? getString(R.string.screens_no_result) : text);
        searchResult.setVisibility(View.VISIBLE);
    }

    public void onTitleBackClick() {
        onBackPressed();
    }

    public void onTitleSearchClick() {
        // The pager position has no effect in onSearchSubmit, so 0 is passed.
        onSearchSubmit(((TextView) findViewById(R.id.book_store_search)).getText().toString(), 0);
    }

    /** Shares the store's web address. */
    public void onTitleShareClick() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, AppPreferences.getAppHtmlDomain());
        startActivity(Intent.createChooser(send, getString(R.string.screens_share)));
    }

    /** Back to the store page, from whatever was opened over it. */
    public void goHome() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, leaving only the
        // store page.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /** Leaves the course shown over the store, sending its session. */
    public void backToBookStore() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.book_store_page);
        // The statistics are sent only when a course is the fragment shown in the page container,
        // before the pop removes it.
        if (shown instanceof CourseSelectFragment) {
            ((CourseSelectFragment) shown).sendRecordStatistics();
        }
        getSupportFragmentManager().popBackStack();
    }

    /** In a course, Back first closes what the course opened over itself (its menu), then leaves the course. */
    @Override
    public void onBackPressed() {
        // Default Back handles this in two cases: when no course is on top, or when the log-in
        // panel is shown. Otherwise the course's handleBack runs first, and leaving the course
        // happens only if handleBack returns false.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.book_store_page);
        // The log-in panel over the course (android.R.id.content) closes first.
        if (!(shown instanceof CourseSelectFragment) || getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
            super.onBackPressed();
        } else if (!((CourseSelectFragment) shown).handleBack()) {
            backToBookStore();
        }
    }

    public void hideLoading() {
        // GONE also frees the loading view's layout space.
        findViewById(R.id.book_store_loading).setVisibility(View.GONE);
    }

    /**
     * Journal page changes need nothing on this screen.
     */
    public void onJournalPageChanged(boolean changed) {
    }
}
