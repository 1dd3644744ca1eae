package com.bravano.vvportal.fragment.bookstore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravano.vvportal.prefs.AppPreferences;
import com.publish.azRD933.R;

/** The store's page: its components from the database at once, then as the server has them. */
public class BookStorePageFragment extends BookStoreBaseFragment {

    /**
     * The page id travels in the arguments, so it is still there when the fragment is recreated.
     */
    public static BookStorePageFragment newInstance(int pageDataId) {
        BookStorePageFragment fragment = new BookStorePageFragment();
        Bundle args = new Bundle();
        args.putInt("PAGE_DATA_ID", pageDataId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_store_page, container, false);
        // Only the page id comes from the arguments; the other values are passed as they stand.
        setPageParams(getArguments().getInt("PAGE_DATA_ID"), 1, 1583741305, 0, 0);
        bindViews(view, R.id.page_refresh, R.id.page_list, R.id.page_title_bar);
        titleBar.setSearchHint(AppPreferences.getSearchText());
        initListeners(view);
        initAdapterData();
        setupRecyclerView();
        restoreState(savedInstanceState);
        // A new fragment loads its page; a recreated one only asks the data cache again.
        if (savedInstanceState == null) {
            loadPageData(true);
        }
        // Recreated (a rotation): the retained data cache answers from what it holds.
        if (savedInstanceState != null) {
            sendPageDataBroadcast(false, false, false);
        }
        return view;
    }

    /**
     * The search hint follows the app info whenever that is updated.
     */
    @Override
    protected void onAppInfoUpdated() {
        titleBar.setSearchHint(AppPreferences.getSearchText());
    }

    /** The loading shows until the page has components, or until its load fails (reloadPageOnUi). */
    @Override
    protected void refreshItems() {
        // With no components yet the loading stays up.
        if (adapter.getDataCount() > 0) {
            activity.hideLoading();
        }
    }
}
