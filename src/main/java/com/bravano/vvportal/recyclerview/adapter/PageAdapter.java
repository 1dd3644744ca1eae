/*
 * Renders one store page as a list of rows, one per component, from the adapter's own copy of the
 * data. onBindViewHolder empties the row's LinearLayout, then adds a TextView for each series name
 * followed by one for each of its books; only book views get a click handler. setData replaces the
 * whole list and can clear the pager-position map it shares with the caller.
 */
package com.bravano.vvportal.recyclerview.adapter;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.entity.AppComponent;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookInfo;
import com.bravano.vvportal.listener.BookStoreListener;
import com.bravano.vvportal.listener.PagerStateListener;
import com.bravano.vvportal.listener.ProviderListener;
import com.bravano.vvportal.listener.PurchaseListener;
import com.bravano.vvportal.listener.RecommendListener;
import com.bravano.vvportal.listener.SearchListener;
import com.bravano.vvportal.recyclerview.adapter.base.RecycleBaseAdapter;
import com.bravano.vvportal.worker.BookLauncher;
import com.publish.azRD933.R;

import java.util.ArrayList;

/**
 * The components of one store page, one row each: its series by name, each followed by its books; a tap on a book
 * opens it through BookLauncher. The listener slots are the activity's.
 */
public class PageAdapter extends RecycleBaseAdapter<PageAdapter.ComponentHolder> {
    private final BookStoreActivity activity;
    /**
     * Shared with the caller: the adapter only ever clears it (in setData), and the caller sees
     * that clear too.
     */
    private final SparseIntArray positionMap;
    /**
     * setData copies the given elements in here, so later changes to the caller's list show only
     * after setData is called again.
     */
    private final ArrayList<AppComponent> data = new ArrayList<>();

    public PageAdapter(int pageDataId, BookStoreActivity activity, SparseIntArray positionMap, PagerStateListener pagerStateListener,
                       BookStoreListener bookStoreListener, PurchaseListener purchaseListener, RecommendListener recommendListener,
                       SearchListener searchListener, ProviderListener providerListener) {
        this.activity = activity;
        this.positionMap = positionMap;
    }

    public int getDataCount() {
        return data.size();
    }

    /** New data; with clearPagerPosition the pagers start again at their first page. */
    public void setData(ArrayList<AppComponent> list, boolean clearPagerPosition) {
        if (clearPagerPosition) {
            positionMap.clear();
        }
        data.clear();
        data.addAll(list);
        // The old and new lists are not compared, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ComponentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ComponentHolder(LayoutInflater.from(activity).inflate(R.layout.item_page_component, parent, false));
    }

    @Override
    public void onBindViewHolder(ComponentHolder holder, int position) {
        // Holders are recycled, so the previous component's views must go first; otherwise a row
        // would pile up the texts of several components.
        holder.list.removeAllViews();
        for (BookInfo series : data.get(position).books) {
            addText(holder.list, series.name);
            for (Book book : series.books) {
                // Each handler captures the book of its own loop pass, so a tap opens the book the
                // view was built for.
                addText(holder.list, book.name).setOnClickListener(v -> BookLauncher.getInstance().openBookItem(activity, book));
            }
        }
    }

    private TextView addText(LinearLayout list, String text) {
        TextView view = new TextView(activity);
        view.setText(text);
        list.addView(view);
        return view;
    }

    static class ComponentHolder extends RecyclerView.ViewHolder {
        final LinearLayout list;

        ComponentHolder(View view) {
            super(view);
            // The cast holds only while item_page_component's root is a LinearLayout; any other
            // root type throws here for every row created.
            list = (LinearLayout) view;
        }
    }
}
