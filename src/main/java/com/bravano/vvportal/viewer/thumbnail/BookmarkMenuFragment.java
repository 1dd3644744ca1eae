/*
 * Shows the book's bookmarked pages as a vertical list inside the viewer menu, and reports a
 * tapped row's page back to the host BookActivity. onAttachContext stores the activity.
 * onCreateView then reads its viewerState and builds BookmarkAdapter from the bookmark pages, page
 * count, read limit and table-of-contents data. The adapter trims and sorts the page list once, in
 * its constructor. Each row is labelled with a matching menu item's title or a formatted page
 * number, and each BookmarkViewHolder calls onBookmarkClick with its page.
 */
package com.bravano.vvportal.viewer.thumbnail;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.publish.azRD933.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.pdf.BookActivity;
import com.bravano.vvportal.viewer.book.model.MenuItem;
import com.bravano.vvportal.viewer.state.ViewerState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class BookmarkMenuFragment extends BaseFragment {

    /**
     * Host activity, also given to the adapter as the BookmarkClickListener; set in
     * onAttachContext and cleared in onDetach.
     */
    private BookActivity activity;
    private ViewerState menuState;

    private RecyclerView recyclerView;

    public static BookmarkMenuFragment newInstance() {
        return new BookmarkMenuFragment();
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rv_menu_bookmark);
    }


    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The activity serves as both context and click listener. The adapter keeps
        // menuState.bookmarkPages itself, so its filtering and sorting change that list in the
        // shared viewer state.
        final BookmarkAdapter adapter = new BookmarkAdapter(activity, activity, menuState.bookmarkPages, menuState.pageCount,menuState.readLimited, menuState.menuItems,menuState.pageIndexMap);
        // The adapter is attached from a posted runnable, so the list stays empty until the view's
        // message queue runs it.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewer_fragement_menu_bookmark, container, false);
        // Needs activity to have been set by onAttachContext; the state must be read before
        // initRecyclerView builds the adapter from it.
        menuState = activity.viewerState;
        bindViews(view);
        initRecyclerView();
        return view;
    }

    @Override
    protected void onAttachContext(Context context) {
        // The cast throws ClassCastException if any activity other than BookActivity hosts the
        // fragment.
        activity = (BookActivity) getActivity();
    }

    class BookmarkAdapter extends RecyclerView.Adapter {

        /**
         * Bookmarked page numbers after the constructor's filtering and ascending sort; list
         * positions map directly to rows.
         */
        private ArrayList<Integer> items;

        private final LayoutInflater inflater;
        private BookmarkClickListener listener;

        /** 书签名称 */
        private final ArrayList<MenuItem> menuItems;

        /** 书签页码-{@link MenuItem}下标 */
        private final HashMap<Integer, Integer> pageIndexMap;

        public BookmarkAdapter(Context context, BookmarkClickListener listener, ArrayList<Integer> bookmark,
                        int pageCount, boolean readLimited, ArrayList<MenuItem> menuItems, HashMap<Integer, Integer> pageIndexMap) {
            inflater = LayoutInflater.from(context);
            items = bookmark;
            this.listener = listener;
            if (items == null) {
                items = new ArrayList<>();
            } else {
                // Walks from the end so removals don't shift the indices still to be visited;
                // remove(Integer) removes by value, not by position.
                for (int i = items.size() - 1; i > -1; i--) {
                    Integer integer = items.get(i);
                    /* 过滤掉超过阅读页码的书签 */
                    boolean isGoodBookmarkN = !readLimited && integer > pageCount;
                    // With pageCount 10, an unrestricted book keeps page 10 and drops 11, while a
                    // read-limited one also drops page 10, so only pages up to 9 remain.
                    boolean isBookmarkN = readLimited && integer > pageCount - 1;
                    if (isGoodBookmarkN || isBookmarkN) {
                        items.remove(integer);
                    }
                }

                // Ascending by page number, e.g. [7, 2, 5] becomes [2, 5, 7].
                Collections.sort(items, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer lhs, Integer rhs) {
                        return lhs - rhs;
                    }
                });
            }

            // Stored as given; onBindViewHolder expects every index found in pageIndexMap to be
            // valid for menuItems.
            this.menuItems = menuItems;
            this.pageIndexMap = pageIndexMap;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof BookmarkViewHolder) {
                // 取到书签页码
                int pageNumber = items.get(position);

                // 书签名称
                String title = null;
                // A page absent from the map leaves title null, which makes bind fall back to the
                // formatted page label.
                Integer i = pageIndexMap.get(pageNumber);
                if (i != null) {
                    // 取到书签
                    MenuItem item = menuItems.get(i);
                    title = item.title;
                }

                ((BookmarkViewHolder) holder).bind(pageNumber, title);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.viewer_item_menu_bookmark, parent, false);
            BookmarkViewHolder holder = new BookmarkViewHolder(view);
            holder.setListener(listener);
            return holder;
        }
    }

    class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Page of the currently bound row, so onClick reports the right page after the holder is
         * recycled.
         */
        private int page;

        private BookmarkClickListener listener;
        private TextView titleView;
        private TextView pageView;

        public BookmarkViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
            itemView.setOnClickListener(this);
        }

        private void bindViews(View view) {
            titleView = view.findViewById(R.id.tv_viewer_bookmark_title);
            pageView = view.findViewById(R.id.tv_viewer_bookmark_page);
        }

        public void bind(int pageNumber, String title) {
            page = pageNumber;
            Resources resources = VVPApplication.instance.getResources();
            // isEmpty treats both null and an empty string as missing, so an empty title also
            // shows the page label.
            if (!TextUtils.isEmpty(title)) {
                // 有书签时，标签默认显示书签名称
                titleView.setText(title);
            } else {
                // 没有书签名，显示页码
                String bookmarkN = String.format(resources.getString(R.string.s0027), pageNumber);
                titleView.setText(bookmarkN);
            }

            // 显示详细页码
            pageView.setText(String.format(resources.getString(R.string.sts_11024), pageNumber));
        }

        public void setListener(BookmarkClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // onCreateViewHolder hands every holder the adapter's listener; a null one just
            // swallows the tap.
            if (listener != null) {
                listener.onBookmarkClick(page);
            }
        }
    }

    /**
     * Implemented by BookActivity, which the fragment passes in as the listener.
     */
    public interface BookmarkClickListener {
        void onBookmarkClick(int page);
    }
}
