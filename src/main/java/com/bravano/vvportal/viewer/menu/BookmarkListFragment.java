/*
 * Lists the book's bookmarks in the viewer menu. onCreateView reads the EpubState from the
 * fragment arguments and calls setupList, which filters the bookmarks into a new list for
 * BookmarkAdapter. The adapter drops entries past the last page and sorts the rest by time. Each
 * BookmarkViewHolder shows a relative or dated time and the row text, reports page index,
 * horizontal position and level on a tap, and asks the activity for the page's note on a long
 * press.
 */
package com.bravano.vvportal.viewer.menu;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.publish.azRD933.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.epubx.activity.ViewerActivity;
import com.bravano.vvportal.epubx.activity.model.BookmarkItem;
import com.bravano.vvportal.epubx.activity.state.EpubState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class BookmarkListFragment extends BaseFragment {

    private Context context;
    private EpubState epubState;
    private ViewerActivity viewerActivity;

    private RecyclerView bookmarkList;

    /**
     * The state travels as a Serializable argument under the key "epubState", which onCreateView
     * reads back; a fragment built without this method has no arguments and fails there.
     */
    public static BookmarkListFragment newInstance(EpubState epubState) {
        BookmarkListFragment fragment = new BookmarkListFragment();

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
        View view = inflater.inflate(R.layout.viewer_fragement_menu_bookmark, container, false);

        epubState = (EpubState) getArguments().getSerializable("epubState");

        bindViews(view);
        // Runs within onCreateView, so it needs the context and viewerActivity that
        // onAttachContext stores beforehand.
        setupList();

        return view;
    }


    @Override
    protected void onAttachContext(Context context) {
        this.context = context;
        // Throws ClassCastException if the host activity is not a ViewerActivity.
        viewerActivity = (ViewerActivity) getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void bindViews(View v) {
        bookmarkList = v.findViewById(R.id.rv_menu_bookmark);
    }

    private void setupList() {
        bookmarkList.setHasFixedSize(true);
        bookmarkList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        bookmarkList.setLayoutManager(new LinearLayoutManager(context));

        // A fresh list is built so that the adapter's removals and sorting do not change
        // epubState.bookmarks.
        ArrayList<BookmarkItem> list = new ArrayList<>();
        for (int i = 0; i < epubState.bookmarks.size(); i++) {
            BookmarkItem item = epubState.bookmarks.get(i);
            // Entries whose content is the literal "epubx_book_mark" are always left out; isListed
            // is a further filter that subclasses may override.
            if (!item.content.equals("epubx_book_mark") && isListed(item)) {
                list.add(item);
            }
        }
        BookmarkAdapter adapter = new BookmarkAdapter(context, viewerActivity.getBookmarkClickListener(), list);
        // The adapter is attached from a posted runnable, so the list shows no rows until that
        // runnable runs.
        bookmarkList.post(() -> bookmarkList.setAdapter(adapter));
    }

    protected boolean isListed(BookmarkItem item) {
        return true;
    }

    /** The words a row shows under its time. */
    protected String rowText(BookmarkItem item) {
        return item.content;
    }

    public interface OnBookmarkClickListener {
        void onBookmarkClick(int pageIndex, float displayX, int level);
    }

    class BookmarkAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;

        private ArrayList<BookmarkItem> items;

        private OnBookmarkClickListener listener;

        /**
         * Edits the given list in place: entries are removed from it, then it is sorted.
         */
        BookmarkAdapter(Context context, OnBookmarkClickListener listener, ArrayList<BookmarkItem> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
            this.listener = listener;

            if (this.items == null) {
                this.items = new ArrayList<>();
            } else {
                // Walks backward so a removal does not shift entries still to be checked. With
                // pageCount 10, an item at pageIndex 11 is dropped and one at 10 stays.
                for (int i = this.items.size() - 1; i > -1; i--) {
                    BookmarkItem item = this.items.get(i);
                    if (item.pageIndex > epubState.pageCount) {
                        this.items.remove(item);
                    }
                }
                // Ascending by time, oldest first: times 300, 100, 200 become 100, 200, 300.
                Collections.sort(BookmarkAdapter.this.items, (o1, o2) -> o1.time - o2.time);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The adapter is untyped, so the holder's type is checked; onCreateViewHolder only
            // makes BookmarkViewHolder instances.
            if (viewHolder instanceof BookmarkViewHolder) {
                BookmarkItem item = items.get(i);
                ((BookmarkViewHolder) viewHolder).bind(item);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = inflater.inflate(R.layout.viewer_item_epubx_menu_bookmark, viewGroup, false);
            BookmarkViewHolder holder = new BookmarkViewHolder(view);
            holder.setListener(listener);

            return holder;
        }
    }

    class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView timeView;
        private TextView textView;
        private OnBookmarkClickListener listener;

        /**
         * Copied from the bound item so the click and long-press handlers report the current row's
         * bookmark.
         */
        private int pageIndex;
        private float displayX;
        private int level;

        BookmarkViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
            itemView.setOnClickListener(this);
            // A long press asks for the bookmark's note.
            itemView.setOnLongClickListener(v -> {
                viewerActivity.editNote(pageIndex);
                return true;
            });
        }

        private void bindViews(View itemView) {
            timeView = itemView.findViewById(R.id.tv_viewer_bookmark_time);
            TextView pageView = itemView.findViewById(R.id.tv_viewer_bookmark_page);
            textView = itemView.findViewById(R.id.tv_viewer_bookmark_text);
        }

        public void setListener(OnBookmarkClickListener listener) {
            this.listener = listener;
        }

        public void bind(BookmarkItem itemDB) {
            // A null item leaves the row showing whatever was bound to it before.
            if (itemDB == null) return;
            pageIndex = itemDB.pageIndex;

            displayX = itemDB.displayX;
            level = itemDB.level;
            Resources r = VVPApplication.instance.getResources();

            final long currentTimeInSecond = System.currentTimeMillis() / 1000;

            //书签时间：1分钟内、1小时内显示分钟、24小时内显示小时，超过24小时显示具体时间。
            long timeDiff = currentTimeInSecond - itemDB.time;
            // Times are in seconds: a timeDiff of 45 shows the first string, 125 shows 2 minutes
            // (125 / 60), 7300 shows 2 hours (7300 / 3600), and 90000 falls through to a formatted
            // date.
            if (timeDiff < 60) {
                timeView.setText(r.getString(R.string.s0029));
            } else if (timeDiff < 3600) {
                timeView.setText(String.format(r.getString(R.string.s0005), (int) (timeDiff / 60)));
            } else if (timeDiff < 86400) {
                timeView.setText(String.format(r.getString(R.string.s0007), (int) (timeDiff / 3600)));
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat(BookmarkListFragment.this.getString(R.string.sts_19032), Locale.getDefault());
                // The pattern comes from a string resource and uses the default locale; the stored
                // seconds are multiplied by 1000 for the millisecond Date.
                timeView.setText(sdf.format(new Date(itemDB.time * 1000L)));
            }

            textView.setText(rowText(itemDB));
        }

        @Override
        public void onClick(View v) {
            // With no listener set, taps are ignored.
            if (listener != null) {
                listener.onBookmarkClick(pageIndex, displayX, level);
            }
        }
    }
}
