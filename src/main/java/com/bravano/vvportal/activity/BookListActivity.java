/*
 * Base for the book-list home screens. A subclass's onCreate calls create with the broadcast
 * actions it answers, and onData handles each of them; BookSetActivity, for example, answers with
 * showBooks over components read from the cache. create sets up the headless cache fragment, one
 * receiver for all the actions, and the personal menu button. onDestroy unregisters that receiver.
 * The static show binds any book list to a ListView and takes a pick callback.
 */
package com.bravano.vvportal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.entity.AppComponent;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookInfo;
import com.bravano.vvportal.fragment.data.DataCacheFragment;
import com.bravano.vvportal.personal.PersonalFragment;
import com.bravano.vvportal.worker.BookLauncher;
import com.publish.azRD933.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen listing books by name over the data cache that pages share (DataCacheFragment): it answers the
 * subclass's broadcast actions with {@link #onData(Intent)}; a tap opens the book through BookLauncher.
 */
public abstract class BookListActivity extends HostActivity {
    /**
     * Assigned in create, so it is null until then; subclasses read it in onData.
     */
    protected DataCacheFragment cache;
    /**
     * Kept in a field so onDestroy unregisters the same instance that create registered.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onData(intent);
        }
    };

    public interface OnPick {
        void onPick(Book book);
    }

    /**
     * Called for every action passed to create; the intent's action tells which one arrived.
     */
    protected abstract void onData(Intent intent);

    /** The cache is in place before the first request goes to it. */
    protected void create(Bundle savedInstanceState, String... actions) {
        // Calls super.onCreate itself, so subclasses call create instead of super.onCreate and
        // still get HostActivity's registration.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_list);
        // A cache that the fragment manager restored after re-creation is found by its tag and
        // reused.
        cache = (DataCacheFragment) getSupportFragmentManager().findFragmentByTag("FRAG_DATA");
        if (cache == null) {
            cache = new DataCacheFragment();
            // commitNow attaches the cache before create returns, so it is in place before the
            // subclass sends its first request.
            getSupportFragmentManager().beginTransaction().add(cache, "FRAG_DATA").commitNow();
        }
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        BroadcastSender.registerReceiver(receiver, filter);
        // The button shows only if the stored menus hold one of type 3; a tap adds a
        // PersonalFragment over the whole content, on the back stack.
        showMenuButton(3, R.id.book_list_me, android.R.id.content, name -> new PersonalFragment());
    }

    @Override
    protected void onDestroy() {
        BroadcastSender.unregisterReceiver(receiver);
        super.onDestroy();
    }

    /** The books of the components' series. */
    protected void showBooks(List<AppComponent> components) {
        ArrayList<Book> books = new ArrayList<>();
        // Each book once: a series may be in several channels.
        ArrayList<Integer> listed = new ArrayList<>();
        // A null list counts as empty, so the view is bound to no rows.
        for (AppComponent component : components == null ? new ArrayList<AppComponent>() : components) {
            for (BookInfo series : component.books) {
                for (Book book : series.books) {
                    // The first occurrence wins, in component then series order: books 7 and 9 in
                    // one series and 9 in another give 7, 9.
                    if (!listed.contains(book.id)) {
                        listed.add(book.id);
                        books.add(book);
                    }
                }
            }
        }
        show(findViewById(R.id.book_list), books, book -> BookLauncher.getInstance().openBookById(this, book.id, book.type));
    }

    public static void show(ListView list, List<? extends Book> books, OnPick onPick) {
        ArrayList<String> names = new ArrayList<>();
        for (Book book : books) {
            names.add(book.name);
        }
        // Row i holds the name of books.get(i), because names is built in the same order.
        list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> onPick.onPick(books.get(position)));
    }
}
