/*
 * Lists the book's table of contents inside the viewer menu and sends a tapped entry's page to the
 * host BookActivity. onCreateView inflates the layout, reads the activity's viewerState and binds
 * the RecyclerView, and onActivityCreated then builds MenuAdapter. Rows are indented by level.
 * When reading is limited, rows past readLimitPage are greyed out and ignore taps, while other
 * taps call onPageSelect.
 */
package com.bravano.vvportal.viewer.thumbnail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.publish.azRD933.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.pdf.BookActivity;
import com.bravano.vvportal.viewer.book.model.MenuItem;
import com.bravano.vvportal.viewer.state.ViewerState;

import java.util.ArrayList;

public class MenuListFragment extends BaseFragment {

    private BookActivity activity;
    private ViewerState menuState;

    private RecyclerView recyclerView;

    public static MenuListFragment newInstance() {
        return new MenuListFragment();
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rv_menu_menu);
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Stays null when the book has no menu, so MenuAdapter falls back to an empty list and no
        // rows show.
        ArrayList<MenuItem> menu = null;
        if (menuState.hasMenu) {
            menu = menuState.menuItems;
        }
        // The activity serves as both context and PageSelectListener.
        final MenuAdapter menuAdapter = new MenuAdapter(activity, activity, menu);
        // Posted, so the adapter is attached on a later pass of the view's message queue rather
        // than during setup.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setAdapter(menuAdapter);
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
        View view = inflater.inflate(R.layout.viewer_fragement_menu_menu, container, false);
        // Requires activity, set in onAttachContext, to be non-null here.
        menuState = activity.viewerState;
        bindViews(view);
        return view;
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (BookActivity) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adapter is built here, after onCreateView has set menuState and recyclerView.
        initRecyclerView();
    }

    class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {

        /**
         * Either the state's own menu list, held without copying, or a fresh empty list; never
         * null.
         */
        private final ArrayList<MenuItem> items;
        private final LayoutInflater inflater;
        private PageSelectListener listener;

        public MenuAdapter(Context context, PageSelectListener listener, ArrayList<MenuItem> menu) {
            inflater = LayoutInflater.from(context);
            this.listener = listener;
            if (menu == null) {
                items = new ArrayList<>();
            } else {
                items = menu;
            }
        }

        @Override
        public void onBindViewHolder(MenuViewHolder holder, int position) {
            holder.bind(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reuses the bookmark row layout, so titleView and pageView are found by the bookmark
            // view ids.
            View view = inflater.inflate(R.layout.viewer_item_menu_bookmark, parent, false);
            MenuViewHolder holder = new MenuViewHolder(view);
            holder.setListener(listener);
            return holder;
        }
    }

    class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Page of the bound item, checked again by onClick to decide whether the tap is allowed.
         */
        private int page;
        private TextView titleView;
        private TextView pageView;

        private PageSelectListener listener;

        public MenuViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
            itemView.setOnClickListener(this);
        }

        private void bindViews(View view) {
            titleView = view.findViewById(R.id.tv_viewer_bookmark_title);
            pageView = view.findViewById(R.id.tv_viewer_bookmark_page);
        }

        public void bind(MenuItem item) {
            page = item.page;

            StringBuilder titleSb = new StringBuilder();
            // 按目录层级缩进
            switch (item.level) {
                case 2:
                    titleSb.append("  ");
                case 1:
                    titleSb.append("  ");
                default:
                    break;
            }

            titleSb.append(item.title);

            // Color is recomputed on every bind because holders are recycled; without the reset to
            // black, a row that was once greyed would keep its grey.
            int color = Color.BLACK;
            if (menuState.readLimited) {
                // With readLimitPage 20, an item on page 21 turns grey while page 20 stays black.
                if (item.page > menuState.readLimitPage) {
                    color = Color.GRAY;
                }
            }
            titleView.setTextColor(color);
            pageView.setTextColor(color);

            titleView.setText(titleSb.toString());
            pageView.setText(String.valueOf(item.page));
        }

        public void setListener(PageSelectListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Same test as the grey coloring in bind, so greyed rows ignore taps.
                if (menuState.readLimited && page > menuState.readLimitPage) {
                    return;
                }
                listener.onPageSelect(page);
            }
        }
    }

    /**
     * Implemented by BookActivity, which is passed in as the listener.
     */
    public interface PageSelectListener {
        void onPageSelect(int page);
    }
}
