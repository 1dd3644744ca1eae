/*
 * Shows a book's pages as a two-column grid of thumbnails, where each adapter item holds a left
 * and a right page. Page count, first-page layout, bookmarks and the URL template come from the
 * ViewerState of the hosting BookActivity. Binding shows a shared placeholder first, then either a
 * cached bitmap or a ThumbnailLoader run on the fragment's thread pool. The loader reports back on
 * a worker thread, and the holder re-posts the result to the main-thread handler only while the
 * ImageView's tag still names that page. Taps on a valid page go to the activity, which must
 * implement OnThumbnailClickListener, because onAttachContext must set activity before
 * onCreateView reads its state.
 */
package com.bravano.vvportal.viewer.thumbnail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.awsomedemo.DemoTool;
import com.publish.azRD933.R;
import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.BitmapUtil;
import com.bravano.vvportal.pdf.BookActivity;
import com.bravano.vvportal.reader.book.page.PageUrlBuilder;
import com.bravano.vvportal.viewer.state.ViewerState;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MenuThumbnailFragment extends BaseFragment {
    private BookActivity activity;
    private RecyclerView recyclerView;
    private ViewerState viewerState;
    private ExecutorService executor;
    private Handler handler;

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rv_menu_thumbnail);
    }

    public static MenuThumbnailFragment newInstance() {
        return new MenuThumbnailFragment();
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        // The activity is passed both as the context and as the click listener, so a host activity
        // that does not implement OnThumbnailClickListener fails here.
        ThumbnailAdapter adapter = new ThumbnailAdapter(activity, viewerState.pageCount, viewerState.firstPageSingle,
                viewerState.bookmarkPages, activity);

        recyclerView.addOnScrollListener(new ThumbnailScrollListener());

        // The adapter is attached inside a posted runnable, so it is set only when the
        // RecyclerView processes its message queue, after onCreateView has returned.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setAdapter(adapter);
            }
        });
    }

    @Override
    protected void onAttachContext(Context context) {
        activity = (BookActivity) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The executor and handler are created before onCreateView, so holders bound later can
        // submit loads and post results. The handler is bound to the looper of the thread running
        // onCreate.
        executor = Executors.newCachedThreadPool();
        handler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.viewer_fragement_menu_thumbnail, container, false);
        viewerState = activity.viewerState;
        bindViews(view);
        setupRecyclerView();
        return view;
    }

    @Override
    public void onDestroy() {
        // Pending result posts are removed so that no bitmap is applied after destruction.
        // shutdownNow interrupts running loaders, and ThumbnailLoader checks that interrupt before
        // calling back.
        handler.removeCallbacksAndMessages(null);
        executor.shutdown();
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    /**
     * Each holder is reused for different page pairs as the grid scrolls. The page numbers it
     * stores decide what a tap opens, and the ImageView tags decide which loaded bitmaps are still
     * wanted.
     */
    class ThumbnailViewHolder extends RecyclerView.ViewHolder implements ThumbnailLoader.OnThumbnailLoadedListener, View.OnClickListener {
        private ImageView thumbLeft, thumbRight;
        private View bookmarkLeft, bookmarkRight;
        private TextView pageLeftText, pageRightText;
        private OnThumbnailClickListener clickListener;

        private int leftPage, rightPage, totalPages;

        // Thumbnail dimensions
        private final int thumbWidth;
        private final int thumbHeight;

        public ThumbnailViewHolder(@NonNull View itemView) {
            super(itemView);
            bindViews(itemView);

            // Initialize dimensions
            Resources resources = VVPApplication.instance.getResources();
            // Target decode size for loaded thumbnails, read once per holder and passed to every
            // ThumbnailLoader it starts.
            thumbWidth = (int) resources.getDimension(R.dimen.viewer_thumbnail_width);
            thumbHeight = (int) resources.getDimension(R.dimen.viewer_thumbnail_height);

            // Set click listeners
            thumbLeft.setOnClickListener(this);
            thumbRight.setOnClickListener(this);
        }

        private void bindViews(View view) {
            thumbLeft = view.findViewById(R.id.iv_viewer_thumbnail_left);
            thumbRight = view.findViewById(R.id.iv_viewer_thumbnail_right);
            bookmarkLeft = view.findViewById(R.id.iv_viewer_thumbnail_bookmark_left);
            bookmarkRight = view.findViewById(R.id.iv_viewer_thumbnail_bookmark_right);
            pageLeftText = view.findViewById(R.id.tv_viewer_thumbnail_left);
            pageRightText = view.findViewById(R.id.tv_viewer_thumbnail_right);
        }

        /**
         * One placeholder bitmap is shared through the application bitmap cache under a fixed key
         * and created only when missing. If creation returns null, nothing is cached and the view
         * is cleared.
         */
        private void showDefaultThumbnail(ImageView imageView) {
            String cacheKey = "default_thumbnail_image_key";
            Bitmap placeholder = VVPApplication.instance.bitmapCache.get(cacheKey);

            if (placeholder == null) {
                placeholder = BitmapUtil.createDefaultThumbnail();
                if (placeholder != null) {
                    VVPApplication.instance.bitmapCache.put(cacheKey, placeholder);
                }
            }

            imageView.setImageBitmap(placeholder);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        private void loadThumbnail(final ImageView imageView, int pageNumber) {
            // The same string serves as the memory-cache key and as the ImageView tag, so a late
            // loader result can be matched against whatever page the view now shows.
            String cacheKey = PageUrlBuilder.build(viewerState.bookId, pageNumber);
            imageView.setTag(cacheKey);

            // Check memory cache first
            Bitmap cachedBitmap = VVPApplication.instance.bitmapCache.get(cacheKey);

            // A cache hit replaces the placeholder at once with no background work.
            if (cachedBitmap != null) {
                // Use cached version immediately
                imageView.setImageBitmap(cachedBitmap);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                // Load in background
                String key = DemoTool.socialEIrelia(new int[]{12, 34, 1, 25, 34, 22, 1, 12, 14, 27, 34, 12, 34, 1, 25,
                        34, 22, 1, 12, 14, 27, 34});

                // The page number is substituted into the viewer's format template, for example a
                // template ending in "%d.jpg" with page 7 gives "...7.jpg". The key from the
                // DemoTool call is passed through to BitmapUtil.loadBitmap.
                String pageUrl = String.format(viewerState.pageUrlTemplate, pageNumber);

                ThumbnailLoader loader = new ThumbnailLoader(this, pageUrl, pageNumber,
                        imageView, thumbWidth, thumbHeight, key, cacheKey);

                executor.execute(loader);
            }
        }

        /**
         * Visibility and tags are reset on every call because the holder may still show a previous
         * pair. Example without a single first page: total 5 and position 2 give left 5 and right
         * 6, so the right slot is hidden because 6 > 5.
         */
        public void bindPages(final int total, final int left, final int right,
                              final boolean leftBookmark, final boolean rightBookmark) {
            this.leftPage = left;
            this.rightPage = right;
            this.totalPages = total;

            // Reset bookmark visibility
            bookmarkRight.setVisibility(View.INVISIBLE);
            bookmarkLeft.setVisibility(View.INVISIBLE);

            // Handle left page
            if (left < 1) {
                // Clearing the tag means any load still running for this view's previous page
                // fails the tag check and is dropped. The same applies to the right slot below.
                pageLeftText.setVisibility(View.GONE);
                thumbLeft.setTag(null);
                thumbLeft.setImageBitmap(null);
            } else {
                if (leftBookmark) {
                    bookmarkLeft.setVisibility(View.VISIBLE);
                }
                pageLeftText.setVisibility(View.VISIBLE);
                pageLeftText.setText(String.valueOf(left));
                showDefaultThumbnail(thumbLeft);
                loadThumbnail(thumbLeft, left);
            }

            // Handle right page
            if (right > total) {
                pageRightText.setVisibility(View.GONE);
                thumbRight.setTag(null);
                thumbRight.setImageBitmap(null);
            } else {
                if (rightBookmark) {
                    bookmarkRight.setVisibility(View.VISIBLE);
                }
                pageRightText.setVisibility(View.VISIBLE);
                pageRightText.setText(String.valueOf(right));
                showDefaultThumbnail(thumbRight);
                loadThumbnail(thumbRight, right);
            }
        }

        public void setClickListener(OnThumbnailClickListener listener) {
            this.clickListener = listener;
        }

        @Override
        public void onThumbnailLoaded(final String identifier, final Bitmap bitmap, final ImageView imageView) {
            // This runs on an executor thread. A null bitmap, an empty tag or a tag for another
            // page means the result is discarded and no post is made.
            final String currentTag = (String) imageView.getTag();

            if (bitmap != null && !TextUtils.isEmpty(currentTag) && identifier.equals(currentTag)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again here: the holder may have been rebound since the check above.
                        if (!identifier.equals(imageView.getTag())) return;
                        imageView.setImageBitmap(bitmap);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                });
            }
        }

        @Override
        public void onClick(View view) {
            // The default of 1 is used only if the tapped view is neither thumbnail.
            int pageNumber = 1;

            switch (view.getId()) {
                case R.id.iv_viewer_thumbnail_left:
                    pageNumber = leftPage;
                    break;
                case R.id.iv_viewer_thumbnail_right:
                    pageNumber = rightPage;
                    break;
            }

            // Validate page number
            if (pageNumber > totalPages || pageNumber == 0) {
                return;
            }

            // Notify listener
            if (clickListener != null) {
                clickListener.onPageClick(pageNumber);
            }
        }
    }

    /**
     * Maps adapter positions to page pairs and marks bookmarked pages. The page count and
     * first-page flag are fixed when the adapter is built.
     */
    class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailViewHolder> {
        private LayoutInflater inflater;
        private ArrayList<Integer> bookmarks;
        private final int pageCount;
        private final boolean firstPageSingle;
        private OnThumbnailClickListener clickListener;

        public ThumbnailAdapter(Context context, int pages, boolean singleFirst,
                                ArrayList<Integer> bookmarks, OnThumbnailClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.bookmarks = bookmarks;
            this.pageCount = pages;
            this.firstPageSingle = singleFirst;
            this.clickListener = listener;

            // Initialize list if null
            if (this.bookmarks == null) {
                this.bookmarks = new ArrayList<Integer>();
            }
        }

        /**
         * Rounds up after adding one slot when the first page stands alone. For example, 5 pages
         * give 3 items either way: (1,2),(3,4),(5,6) without a single first page, or effective 6
         * as (0,1),(2,3),(4,5) with one. Zero pages give no items.
         */
        private int countRows() {
            int effectivePages = pageCount;

            // Adjust page count for single first page
            if (firstPageSingle) {
                effectivePages += 1;
            }

            int oddRemainder = effectivePages % 2;
            int evenPages = effectivePages / 2;

            return oddRemainder != 0 ? evenPages + 1 : evenPages;
        }

        @Override
        public void onBindViewHolder(@NonNull ThumbnailViewHolder holder, int position) {
            int leftPage, rightPage;

            // Calculate page numbers based on layout
            if (firstPageSingle) {
                leftPage = position * 2;
                rightPage = leftPage + 1;
            } else {
                leftPage = (position + 1) * 2 - 1;
                rightPage = leftPage + 1;
            }

            boolean leftBookmarked = bookmarks.contains(leftPage);
            boolean rightBookmarked = bookmarks.contains(rightPage);

            holder.bindPages(pageCount, leftPage, rightPage, leftBookmarked, rightBookmarked);
        }

        @Override
        public int getItemCount() {
            return countRows();
        }

        @NonNull
        @Override
        public ThumbnailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.viewer_item_menu_thumbnail, parent, false);
            ThumbnailViewHolder holder = new ThumbnailViewHolder(view);
            holder.setClickListener(clickListener);
            return holder;
        }
    }

    public interface OnThumbnailClickListener {
        void onPageClick(int pageNumber);
    }

    class ThumbnailScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    }
}
