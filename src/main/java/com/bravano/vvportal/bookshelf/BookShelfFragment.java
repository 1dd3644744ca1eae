/*
 * Shows a shelf as a list. When its view is built, the page asks the data cache for the shelf by
 * broadcast and fills the list once the answer comes back as a ShelfDataEvent. Tapping a series
 * broadcasts a request for its books, and the SeriesInfoEvent that answers replaces both the list
 * and the title. Tapping any other book opens it through BookLauncher. The fragment is on the
 * EventBus from onCreate to onDestroy, which is before any view exists, so the handlers return
 * early until list is set.
 */
package com.bravano.vvportal.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.activity.BookListActivity;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookInfo;
import com.bravano.vvportal.entity.BookOperation;
import com.bravano.vvportal.event.bookshelf.SeriesInfoEvent;
import com.bravano.vvportal.event.bookshelf.ShelfDataEvent;
import com.bravano.vvportal.worker.BookLauncher;
import com.publish.azRD933.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The store's shelf page, under the name the app info's menu gives it: the signed-in member's shelf from the data
 * cache (BS_GET_DATA, newest first). A tapped book opens through BookLauncher; a tapped series lists its books
 * (BS_SERIES_GET_DATA).
 */
public class BookShelfFragment extends BaseFragment {
    private ListView list;
    private TextView title;

    /**
     * The name is stored under KEY_SHELF_NAME, which onCreateView reads for the title.
     * getArguments is used there without a null check, so the fragment must be created through
     * this method.
     */
    public static BookShelfFragment newInstance(String name) {
        BookShelfFragment fragment = new BookShelfFragment();
        Bundle args = new Bundle();
        args.putString("KEY_SHELF_NAME", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_book_list, container, false);
        list = view.findViewById(R.id.book_list);
        title = view.findViewById(R.id.book_list_title);
        title.setText(getArguments().getString("KEY_SHELF_NAME"));
        // The request goes out only after list is assigned, so a ShelfDataEvent sent in reply
        // finds a list to fill.
        BroadcastSender.sendBroadcast(new Intent("BS_GET_DATA"));
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShelfData(ShelfDataEvent e) {
        if (list == null) {
            return;
        }
        ArrayList<Book> items = new ArrayList<>();
        // A null books list is treated as empty, which gives an empty shelf instead of a
        // NullPointerException.
        for (BookOperation item : e.books == null ? new ArrayList<BookOperation>() : e.books) {
            items.add(item.book);
        }
        BookListActivity.show(list, items, book -> {
            // A BookInfo is a series. Its id and paid flag go with the request, and the reply
            // arrives in onSeriesInfo.
            if (book instanceof BookInfo) {
                Intent request = new Intent("BS_SERIES_GET_DATA");
                request.putExtra("KEY_BOOKSHELF_SERIES_ID", book.id);
                request.putExtra("KEY_BOOKSHELF_SERIES_PAY_STATUS", book.isPaid);
                BroadcastSender.sendBroadcast(request);
            } else {
                open(book);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSeriesInfo(SeriesInfoEvent e) {
        // Only a non-null bookInfo changes the page. Each book in the series opens directly
        // through open, with no further series check.
        if (e.bookInfo != null && list != null) {
            title.setText(e.bookInfo.name);
            BookListActivity.show(list, e.bookInfo.books, this::open);
        }
    }

    /**
     * Opens by id and type inside the host activity.
     */
    private void open(Book book) {
        BookLauncher.getInstance().openBookById(getActivity(), book.id, book.type);
    }
}
