package com.bravano.vvportal.recyclerview.adapter;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.entity.AppComponent;
import com.bravano.vvportal.entity.BookInfo;
import com.bravano.vvportal.listener.BookStoreListener;
import com.bravano.vvportal.listener.PagerStateListener;
import com.bravano.vvportal.listener.ProviderListener;
import com.bravano.vvportal.listener.PurchaseListener;
import com.bravano.vvportal.listener.RecommendListener;
import com.bravano.vvportal.listener.SearchListener;
import com.bravano.vvportal.recyclerview.adapter.base.RecycleBaseAdapter;
import com.publish.azRD933.R;

import java.util.ArrayList;

/** The components of one store page, one row each: its series by name. The listener slots are the activity's. */
public class PageAdapter extends RecycleBaseAdapter<PageAdapter.ComponentHolder> {
    private final BookStoreActivity activity;
    private final SparseIntArray positionMap;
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
        StringBuilder names = new StringBuilder();
        for (BookInfo series : data.get(position).books) {
            if (names.length() > 0) {
                names.append('\n');
            }
            names.append(series.name);
        }
        holder.names.setText(names);
    }

    static class ComponentHolder extends RecyclerView.ViewHolder {
        final TextView names;

        ComponentHolder(View view) {
            super(view);
            names = view.findViewById(R.id.page_component_names);
        }
    }
}
