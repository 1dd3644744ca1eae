/*
 * Base for book-store pages that show page components in a RecyclerView with pull-to-refresh.
 * loadPageData runs on a background executor. It decides from the local database whether a network
 * request is needed and, if so, sends one with a PageDataCallback. The receiver listens for
 * success, failure and return actions that end in this instance's volleyTag. On success it
 * broadcasts get_rec_data, and the return_page_data reply fills the adapter from the activity's
 * page-data cache and may scroll the list. Login, logout, payment and item-update notices trigger
 * the same get_rec_data round trip.
 */
package com.bravano.vvportal.fragment.bookstore;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.BookStoreActivity;
import com.bravano.vvportal.cache.BroadcastSender;
import com.bravano.vvportal.customview.commontitlebar.SuperTitleBar;
import com.bravano.vvportal.customview.commontitlebar.TitleClickListener;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.entity.AppComponent;
import com.bravano.vvportal.entity.BookInfo;
import com.bravano.vvportal.event.PaySuccessEvent;
import com.bravano.vvportal.listener.PagerStateListener;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.network.ApiClient;
import com.bravano.vvportal.recyclerview.PageItemAnimator;
import com.bravano.vvportal.recyclerview.adapter.PageAdapter;
import com.bravano.vvportal.support.AppInitHelper;
import com.bravano.vvportal.support.AppTypeChecks;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePageFragment extends BaseListFragment implements PagerStateListener {
    /**
     * Tested against -2 in the refresh listener and in loadPageDataAsync to choose the
     * incremental-data path.
     */
    int pageType;
    int pageDataId;
    private int appId;
    /**
     * Set by updateJournalState and onPagerChanged and kept across recreation in
     * onSaveInstanceState.
     */
    public boolean journalWithSeries;
    public boolean journalLastPage;
    public boolean journal;
    protected SuperTitleBar titleBar;
    protected BookStoreActivity activity;
    protected PageAdapter adapter;
    private PageDataReceiver receiver;
    public int pagerPosition;
    /**
     * Unique per instance. It tags network requests for cancelling in onDestroy and suffixes the
     * broadcast actions this instance receives.
     */
    protected String volleyTag;
    protected LinearLayoutManager layoutManager;
    /**
     * Maps pager position to list scroll position; it is read from and written back to the
     * activity's cache under volleyTag.
     */
    protected SparseIntArray positionMap;
    /**
     * Only pages whose pageDataId is 1 or 3 react to onPagerChanged.
     */
    private boolean isPageOne;
    private boolean isPageThree;

    protected RecyclerView recyclerView;

    protected SmartRefreshLayout refreshLayout;

    abstract protected void onSearchSubmit(String keyWord);

    abstract protected PageAdapter createAdapter(int pageDataId);

    abstract protected void onAppInfoUpdated();

    abstract protected void onTitleBackClick();

    abstract protected void onTitleSearchClick();

    abstract protected void onTitleShareClick();

    /**
     * Only the first component decides the state, and both flags are cleared first. journal is set
     * when that component's type is 15. journalWithSeries is set when its last book has type 14,
     * or, if there are at least two books, when its first book has type 14. Example: books [A type
     * 14, B type 3] gives last B (not 14), size 2, first A (14), so the flag is true. A single
     * book of type 3 returns at the size check with the flag false.
     */
    private void updateJournalState(ArrayList<AppComponent> appCompentList) {
        journalWithSeries = false;
        journal = false;
        if (!appCompentList.isEmpty()) {
            AppComponent appComponent = appCompentList.get(0);
            if (appComponent.type == 15) {
                journal = true;

                if (!appComponent.books.isEmpty()) {
                    BookInfo bookInfo = appComponent.books.get(appComponent.books.size() - 1);

                    if (bookInfo != null && bookInfo.type == 14) {
                        journalWithSeries = true;
                        return;
                    }

                    if (appComponent.books.size() <= 1) return;

                    bookInfo = appComponent.books.get(0);

                    if (bookInfo != null && bookInfo.type == 14) {
                        journalWithSeries = true;
                    }
                }
            }
        }
    }

    protected void initAdapterData() {
        // The cache lookup uses volleyTag, which restoreState brings back after recreation, so the
        // map saved in onSaveInstanceState is found again.
        positionMap = activity.getPageDataCache().getTagPositions(volleyTag);
        if (positionMap == null) positionMap = new SparseIntArray();
    }

    /**
     * Needs bindViews to have run, since recyclerView and titleBar must be set, and pageDataId
     * must already be set for createAdapter.
     */
    protected void setupRecyclerView() {
        adapter = createAdapter(pageDataId);
        recyclerView.setItemAnimator(new PageItemAnimator());
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        updateSearchButton(pagerPosition);
    }

    protected abstract void refreshItems();

    /**
     * A new instance gets a fresh tag built from its class name and the current time. A restored
     * one reuses its saved tag, so its broadcast action names and cached positions stay the same.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            volleyTag = getClass().getSimpleName() + System.currentTimeMillis();
        } else {
            volleyTag = savedInstanceState.getString("KEY_FRAG_VOLLEY_TAG");
            journalWithSeries = savedInstanceState.getBoolean("KEY_JOURNAL_WITH_SERIES", false);
            journal = savedInstanceState.getBoolean("KEY_JOURNAL", false);
            journalLastPage = savedInstanceState.getBoolean("KEY_JOURNAL_LAST_PAGE", false);
        }
    }

    /**
     * Reads the same flag keys that sendPageDataBroadcast writes into its request. A missing list
     * from the cache is treated as empty, so the adapter is cleared rather than left stale.
     */
    private void handleReturnPageData(Intent intent) {
        boolean isClearPagerPosition = intent.getBooleanExtra("WHETHER_CLEAR_PAGER_POSITION", false);
        boolean isScrollRV = intent.getBooleanExtra("WHETHER_SCROLL_RV", false);

        ArrayList<AppComponent> appCompentList = activity.getPageDataCache().getPageDataById(pageDataId);
        if (appCompentList == null) appCompentList = new ArrayList<>();

        resetRefreshState();

        // Checked before setData: on a first fill there is nothing to scroll from, so the scroll
        // is skipped unless a saved position is pending.
        if (adapter.getDataCount() == 0) isScrollRV = false;

        if (!appCompentList.isEmpty()) {
            // The first component carries the pager position the page should show.
            setPagerPosition(appCompentList.get(0).pagerPosition);
            updateSearchButton(pagerPosition);
        }

        updateJournalState(appCompentList);

        onDataPrepared();
        adapter.setData(appCompentList, isClearPagerPosition);

        // The position is read now and scrolled to in a post so the scroll runs after the new data
        // is laid out. consumeScrollPosition clears resetScrollPosition, so a restored position is
        // applied only once.
        if (isScrollRV || resetScrollPosition) {
            int position = consumeScrollPosition();
            recyclerView.post(() -> {
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            });
        }
        refreshItems();
    }

    private void onDataPrepared() {

    }

    private void setPagerPosition(int position) {
        pagerPosition = position;
    }

    /**
     * Only ever enables the search button; a position of -1 leaves its state as it was.
     */
    private void updateSearchButton(int pagerPosition) {
        if (pagerPosition != -1) {
            titleBar.setBtnSearchClickable(true);
        }
    }

    /**
     * Callable from background threads such as the executor's catch block and the callback's
     * onError. activity is checked again inside the runnable because onDetach may have cleared it
     * meanwhile.
     */
    void reloadPageOnUi() {
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (activity == null) return;
                activity.hideLoading();
                resetRefreshState();
            });
        }
    }

    private void resetRefreshState() {
        // Clears the app-wide refreshing flag that the refresh listener sets, then stops the
        // pull-to-refresh animation.
        VVPApplication.instance.isRefreshing = false;
        refreshLayout.finishRefresh();
    }

    /**
     * Used after login, logout or payment: it resets the list to the top and reloads from the
     * database, clearing the pager position.
     */
    private void reloadPageData() {
        setScrollPosition(0);
        sendPageDataBroadcast(true, true, true);
    }

    /**
     * Always uses the same fixed response type; subclasses that need another type call
     * loadPageDataAsync directly.
     */
    protected void loadPageData(boolean getDbData) {
        loadPageDataAsync(getDbData, 1583741305);
    }

    protected void setPageParams(int pageDataId, int pageType, int appId, int position, int pagerPosition) {
        setPagerPosition(pagerPosition);
        this.pageDataId = pageDataId;
        this.pageType = pageType;
        this.appId = appId;
        this.isPageOne = pageDataId == 1;
        this.isPageThree = pageDataId == 3;
    }

    /**
     * Actions suffixed with volleyTag reach only this instance. The unsuffixed ones are shared
     * app-wide notices. Must run after restoreState has set volleyTag.
     */
    private void registerReceiver() {
        receiver = new PageDataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("return_page_data" + volleyTag);
        filter.addAction("page_data_success" + volleyTag);
        filter.addAction("page_data_fail" + volleyTag);
        filter.addAction("has_get_book_detail");
        filter.addAction("global_login_notify");
        filter.addAction("logout_success");
        filter.addAction("quit_viewer");
        filter.addAction("update_item_success");
        filter.addAction("update_item_list_success");
        filter.addAction("quit_service_activity");
        filter.addAction("app_get_app_info_success" + volleyTag);
        BroadcastSender.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // Unregisters what onCreate registered and cancels every request tagged with this
        // instance's volleyTag, including those sent from the executor.
        BroadcastSender.unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        VVPApplication.instance.cancelRequests(volleyTag);
        if (adapter != null) adapter.destroy();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Cleared here so the runnable in reloadPageOnUi can tell the fragment has left its
        // activity.
        activity = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) adapter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) adapter.pause();
    }

    @Override
    public void onPagerChanged(int position, boolean isLastPage) {
        // Only pages 1 and 3 record whether the pager reached its last page and notify the
        // activity.
        if (isPageOne || isPageThree) {
            journalLastPage = isLastPage;
            activity.onJournalPageChanged(true);
        }
    }

    protected void bindViews(View view, int smartRefreshLayoutId, int recyclerViewId, int titleBarId) {
        refreshLayout = view.findViewById(smartRefreshLayoutId);
        recyclerView = view.findViewById(recyclerViewId);
        titleBar = view.findViewById(titleBarId);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initListeners(View view) {
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableNestedScroll(true);
        // Pages of type -2 refresh through the onRefreshTriggered hook. Others call
        // loadPageData(false); because getDbData is false, the database check cannot cancel the
        // network request.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            VVPApplication.instance.isRefreshing = true;

            if (pageType == -2) {
                onRefreshTriggered();
            } else {
                loadPageData(false);
            }

            // Both arguments are volleyTag, the same suffix the receiver matches in its app-info
            // success action.
            AppInitHelper.requestAppInfo(volleyTag, volleyTag);
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (layoutManager != null) {
                    // findFirstVisibleItemPosition gives -1 when nothing is visible, and
                    // setScrollPosition drops that value.
                    int position = layoutManager.findFirstVisibleItemPosition();
                    setScrollPosition(position);
                }
            }
        });

        titleBar.setTitleClickListener(new TitleClickListener() {
            @Override
            public void onHomeClick() {
                activity.goHome();
            }

            @Override
            public void onShareClick() {
                onTitleShareClick();
            }

            @Override
            public void onSearchBoxClick() {
                onSearchSubmit(null);
            }

            @Override
            public void onSearchClick() {
                onTitleSearchClick();
            }

            @Override
            public void onBackClick() {
                onTitleBackClick();
            }

        });

        // Consuming every touch on the root keeps taps from passing through to views behind this
        // page.
        view.setOnTouchListener((v, event) -> true);
    }

    @Override
    public void onScrollPositionChanged(int rvPosition, int pagerPosition) {
        // The map holds one scroll position per pager position; it is saved to the activity cache
        // in onSaveInstanceState.
        positionMap.put(pagerPosition, rvPosition);
    }

    protected void onRefreshTriggered() {
        //optional interface
    }

    /**
     * Builds the get_rec_data request. The pager-clearing and scroll flags are what
     * handleReturnPageData reads back when the return_page_data action for this tag arrives.
     */
    protected void sendPageDataBroadcast(boolean getDbData, boolean isClearPagerPosition, boolean isScrollRV) {
        Intent intent = new Intent("get_rec_data");
        intent.putExtra("WHETHER_GET_DB_DATA", getDbData);
        intent.putExtra("WHETHER_CLEAR_PAGER_POSITION", isClearPagerPosition);
        intent.putExtra("WHETHER_SCROLL_RV", isScrollRV);
        intent.putExtra("PAGE_DATA_PAGE_VOLLEY_TAG", volleyTag);
        intent.putExtra("PAGE_DATA_ID", pageDataId);
        intent.putExtra("CHANNEL_APP_ID", appId);
        BroadcastSender.sendBroadcast(intent);
    }

    @Override
    protected void onAttachContext(Context context) {
        // Hosting requires a BookStoreActivity; any other activity fails this cast.
        activity = (BookStoreActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppTypeChecks.isTypeOne();
        AppTypeChecks.isTypeFour();
        AppTypeChecks.isTypeThreeOrFive();
        // Must precede registerReceiver, whose action names are built from volleyTag.
        restoreState(savedInstanceState);
        registerReceiver();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("KEY_FRAG_VOLLEY_TAG", volleyTag);
        outState.putBoolean("KEY_JOURNAL_WITH_SERIES", journalWithSeries);
        outState.putBoolean("KEY_JOURNAL_LAST_PAGE", journalLastPage);
        outState.putBoolean("KEY_JOURNAL", journal);

        // Stores the per-pager scroll map in the activity cache, not the bundle, under the tag
        // that restoreState restores.
        activity.getPageDataCache().putTagPositions(volleyTag, positionMap);
    }

    protected void loadPageDataAsync(boolean getDbData, int responseType) {
        // Without network nothing is queued, and reloadPageOnUi just stops the loading and refresh
        // indicators.
        if (ApiClient.isNetworkAvailable()) {
            VVPApplication.instance.executor.execute(() -> {
                boolean loadNetData = true;
                DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
                try {
                    if (pageType == -2) {
                        // The database can cancel the network request only when getDbData is true.
                        // Type -2 pages use needsMorePageData with the response type; others use
                        // needsPageData.
                        if (getDbData && !ApiClient.needsMorePageData(connection, pageType, pageDataId, responseType))
                            loadNetData = false;
                    } else {
                        if (getDbData && !ApiClient.needsPageData(connection, pageType))
                            loadNetData = false;
                    }

                    if (loadNetData) {
                        final String keyParam;

                        // Example: with companyId 7 and pageDataId 3, a non-matching response type
                        // sends "7,3", while a matching one sends just "3".
                        if (AppTypeChecks.isAppIdMatch(responseType)) {
                            keyParam = String.valueOf(pageDataId);
                        } else {
                            keyParam = VVPApplication.instance.appInfo.companyId + "," + pageDataId;
                        }

                        ApiClient.requestPageData(volleyTag, keyParam, responseType, new PageDataCallback(this, responseType));
                    }
                } catch (Exception e) {
                    // On any failure, the loading and refresh indicators are stopped from the UI
                    // thread.
                    reloadPageOnUi();
                    ErrorLogger.log(e);
                } finally {
                    // Runs on every path, so each openDatabase on this worker is matched by a
                    // close.
                    DatabaseManager.getInstance().closeDatabase();
                }
            });
        } else {
            reloadPageOnUi();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(PaySuccessEvent e) {
        reloadPageData();
    }

    class PageDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("return_page_data" + volleyTag)) {
                    handleReturnPageData(intent);
                } else if (action.equals("page_data_success" + volleyTag)) {
                    // After a successful fetch, the list returns to the top and is refilled from
                    // the database, clearing the pager position.
                    setScrollPosition(0);
                    sendPageDataBroadcast(true, true, true);
                    BroadcastSender.sendRecRefreshData();
                } else if (action.equals("page_data_fail" + volleyTag)) {
                    reloadPageOnUi();
                } else if (action.equals("has_get_book_detail") || action.equals("quit_viewer") ||
                        action.equals("update_item_success") || action.equals("update_item_list_success") ||
                        action.equals("quit_service_activity")) {
                    if (action.equals("update_item_list_success")) {
                        // A list update carrying this page's own id is ignored; updates for other
                        // pages refresh this one.
                        int bookInstanceId = intent.getIntExtra("PAGE_DATA_ID", -1);
                        if (bookInstanceId == pageDataId) {
                            return;
                        }
                    }
                    //查询数据库，不清除pagerPosition，不滚动到首页
                    sendPageDataBroadcast(true, false, false);
                } else if (action.equals("global_login_notify") || action.equals("logout_success")) {
                    reloadPageData();
                } else if (action.contentEquals("app_get_app_info_success" + volleyTag)) {
                    onAppInfoUpdated();
                }
            }
        }
    }
}
