/*
 * Shows the book's menu entries as an indented list in the viewer menu. onCreateView reads the
 * EpubState from the fragment arguments, and the list is filled in onActivityCreated from
 * epubState.menus, or left empty when the state has no menu. Each row indents its title by level
 * and greys out entries past the page limit of a limited book. Tapping a row within the limit
 * hands its MenuItem to the activity's menu click listener.
 */
package com.bravano.vvportal.viewer.menu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.publish.azRD933.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.epubx.activity.ViewerActivity;
import com.bravano.vvportal.epubx.activity.model.MenuItem;
import com.bravano.vvportal.epubx.activity.state.EpubState;

import java.util.ArrayList;

public class MenuListFragment extends BaseFragment {

    private Context context;
    private EpubState epubState;
    private ViewerActivity viewerActivity;

    private RecyclerView menuList;

    public static MenuListFragment newInstance(EpubState epubState) {
        MenuListFragment fragment = new MenuListFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("epubState", epubState);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onDetach() {
        context = null;
        viewerActivity = null;
        super.onDetach();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewer_fragement_menu_menu, container, false);

        epubState = (EpubState) getArguments().getSerializable("epubState");

        bindViews(view);

        return view;
    }

    @Override
    protected void onAttachContext(Context context) {
        this.context = context;
        viewerActivity = (ViewerActivity) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is built here, after onCreateView has found menuList and read epubState and
        // after onAttachContext has stored context and viewerActivity.
        setupList();
    }

    private void bindViews(View v) {
        menuList = v.findViewById(R.id.rv_menu_menu);
    }

    private void setupList() {
        menuList.setHasFixedSize(true);
        menuList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        menuList.setLayoutManager(new LinearLayoutManager(context));

        // Without a menu the adapter gets null and falls back to an empty list, so the
        // RecyclerView shows no rows.
        ArrayList<MenuItem> list = epubState.hasMenu ? epubState.menus : null;
        MenuAdapter adapter = new MenuAdapter(context, viewerActivity.getMenuClickListener(), list);
        // The adapter is attached from a runnable posted to the view rather than at once.
        menuList.post(() -> menuList.setAdapter(adapter));
    }

    public interface OnMenuClickListener {
        void onMenuClick(MenuItem item);
    }

    class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {

        private final LayoutInflater inflater;
        private ArrayList<MenuItem> items;
        private OnMenuClickListener listener;

        /**
         * A non-null list is kept as given, not copied, so the adapter shows epubState.menus
         * itself.
         */
        public MenuAdapter(Context context, OnMenuClickListener listener, ArrayList<MenuItem> items) {
            inflater = LayoutInflater.from(context);
            this.listener = listener;

            this.items = new ArrayList<>();
            if (items != null) {
                this.items = items;
            }
        }

        @Override
        public void onBindViewHolder(MenuViewHolder holder, int i) {
            holder.bind(items.get(i));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = inflater.inflate(R.layout.viewer_item_menu_bookmark, viewGroup, false);
            MenuViewHolder holder = new MenuViewHolder(view);
            holder.setListener(listener);

            return holder;
        }
    }

    class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleView;
        private TextView pageView;
        private OnMenuClickListener listener;
        private MenuItem item;

        /**
         * Resolved once per holder, so bind only switches between the two stored colours.
         */
        private final int invalidColor;
        private final int normalColor;

        public MenuViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
            itemView.setOnClickListener(this);
            invalidColor = MenuListFragment.this.getResources().getColor(R.color.text_outline_title_invalid);
            normalColor = MenuListFragment.this.getResources().getColor(R.color.text_outline_title);
        }

        private void bindViews(View itemView) {
            titleView = itemView.findViewById(R.id.tv_viewer_bookmark_title);

            pageView = itemView.findViewById(R.id.tv_viewer_bookmark_page);
            // The page number view is hidden, though bind still sets its text and colour.
            pageView.setVisibility(View.GONE);
        }

        public void setListener(OnMenuClickListener listener) {
            this.listener = listener;
        }

        public void bind(MenuItem item1) {
            if (item1 == null) return;
            this.item = item1;

            StringBuilder sb = new StringBuilder();
            // Level 2 gets four spaces, level 1 gets two, and any other level gets none; a level-2
            // title "Intro" shows as "    Intro".
            switch (item1.level) {
                case 2:
                    sb.append("  ");
                    sb.append("  ");
                    break;
                case 1:
                    sb.append("  ");
            }
            sb.append(item1.title);

            // In a limited book with limitPage 20, pageNo 21 is drawn in the invalid colour and
            // pageNo 20 in the normal one; an unlimited book always uses the normal colour.
            if (epubState.limited && item1.pageNo > epubState.limitPage) {
                titleView.setTextColor(invalidColor);
                pageView.setTextColor(invalidColor);
            } else {
                titleView.setTextColor(normalColor);
                pageView.setTextColor(normalColor);
            }

            titleView.setText(sb.toString());
            pageView.setText(String.valueOf(item1.pageNo));
        }

        @Override
        public void onClick(View v) {
            // Uses the same rule as bind, so greyed entries ignore taps; item is the one stored by
            // the last non-null bind.
            if (listener != null && (!epubState.limited || item.pageNo <= epubState.limitPage)) {
                listener.onMenuClick(item);
            }
        }
    }
}
