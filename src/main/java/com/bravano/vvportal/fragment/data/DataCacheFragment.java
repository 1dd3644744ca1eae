/*
 * Acts as a retained data hub: request broadcasts reach the inner DataReceiver, which routes each
 * action to a handler that either answers at once from a filled field or queries the database on
 * VVPApplication.instance.executor. Page data, categories and book sets are stored in fields and
 * announced by a return broadcast carrying only flags. Service, message, purchase, keyword and
 * record results travel inside the broadcast under KEY_DATA_FRAG_DATA, while shelf and series
 * results go out on EventBus. Listener references, a cover bitmap and per-tag MicroLibItem caches,
 * counts and flags are kept for callers through getters and setters, and setRetainInstance keeps
 * all of it across activity recreation.
 */
package com.bravano.vvportal.fragment.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.core.util.Pair;

import com.bravano.vvportal.BaseFragment;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.table.BookQueryHelper;
import com.bravano.vvportal.database.table.MigrationHelper;
import com.bravano.vvportal.database.table.ShelfLoader;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.entity.Account;
import com.bravano.vvportal.entity.AppComponent;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookInfo;
import com.bravano.vvportal.entity.BookOperation;
import com.bravano.vvportal.entity.Category;
import com.bravano.vvportal.entity.DataProvider;
import com.bravano.vvportal.entity.MessageItem;
import com.bravano.vvportal.entity.PageNavigator;
import com.bravano.vvportal.entity.PurchaseItem;
import com.bravano.vvportal.entity.ServiceItem;
import com.bravano.vvportal.event.bookshelf.SeriesInfoEvent;
import com.bravano.vvportal.event.bookshelf.ShelfDataEvent;
import com.bravano.vvportal.listener.BookStoreListener;
import com.bravano.vvportal.listener.PurchaseListener;
import com.bravano.vvportal.listener.RecommendListener;
import com.bravano.vvportal.listener.SearchListener;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.microlib.bean.MicroLibItem;
import com.bravano.vvportal.microlib.search.SearchItem;
import com.bravano.vvportal.cache.BroadcastSender;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataCacheFragment extends BaseFragment {

    private PageNavigator pageNavigator;
    private DataProvider dataProvider;
    private PurchaseListener purchaseListener;
    private RecommendListener recommendListener;
    private BookStoreListener bookStoreListener;
    private SearchListener searchListener;

    /**
     * Page components keyed by page id, written by onRecGet's executor task and read through
     * getPageDataById; both synchronize on this array object, so it must not be reassigned after
     * onCreate creates it.
     */
    private SparseArray<ArrayList<AppComponent>> pageDataById;
    /**
     * Filled by onBookSetGet; a non-empty list lets a request with WHETHER_GET_DB_DATA false be
     * answered without a query.
     */
    private ArrayList<AppComponent> bookSets;
    private SparseIntArray positionMap;
    /**
     * Position maps per tag; created in onCreate, so putTagPositions and getTagPositions need
     * onCreate to have run first.
     */
    private HashMap<String, SparseIntArray> tagPositions;
    private List<MicroLibItem> microLibList;
    /**
     * Outer key is a tag; each inner map is created on demand by getOrCreatePageCache or replaced
     * whole by setPageCache.
     */
    private Map<String, Map<String, List<MicroLibItem>>> pageCache = new HashMap<>();
    /**
     * pageCounts and flagMap start as empty maps, but setPageCounts and setFlagMap store whatever
     * they are given, including null, which is why their getters rebuild an empty map when needed.
     */
    private Map<String, Integer> pageCounts = new HashMap<>();
    private Map<String, Boolean> flagMap = new HashMap<>();
    private List<SearchItem> searchItems = new ArrayList<>();
    private List<AppComponent> pageDataList;
    /**
     * Filled by onCategoryGet and checked there to decide whether a request can be answered
     * without a query.
     */
    private List<Category> categories;
    private ArrayList<Book> searchRecords;
    private ArrayList<Book> serviceData;
    /**
     * Held until clearCoverBitmap or setCoverBitmap(null); clearCaches leaves it in place.
     */
    private Bitmap coverBitmap;
    /**
     * Created in registerReceiver; onDestroy hands this same instance to unregisterReceiver.
     */
    private DataReceiver receiver;

    public SparseIntArray getPositionMap() {
        return positionMap;
    }

    /**
     * Returns null for a tag never passed to putTagPositions.
     */
    public SparseIntArray getTagPositions(String tag) {
        return tagPositions.get(tag);
    }

    /**
     * Returns null for a page id whose first get_rec_data load has not finished yet.
     */
    public ArrayList<AppComponent> getPageDataById(int pageId) {
        synchronized (pageDataById) { return pageDataById.get(pageId); }
    }

    public DataProvider getDataProvider() {
        return dataProvider;
    }

    public ArrayList<AppComponent> getBookSets() {
        return bookSets;
    }

    public Bitmap getCoverBitmap() {
        return coverBitmap;
    }

    public RecommendListener getRecommendListener() {
        return recommendListener;
    }

    public ArrayList<Book> getSearchRecords() {
        return searchRecords;
    }

    public PurchaseListener getPurchaseListener() {
        return purchaseListener;
    }

    public BookStoreListener getBookStoreListener() {
        return bookStoreListener;
    }

    public SearchListener getSearchListener() {
        return searchListener;
    }

    public List<AppComponent> getPageDataList() {
        return pageDataList;
    }

    public List<MicroLibItem> getMicroLibList() {
        return microLibList;
    }

    /**
     * The first call for a tag stores an empty inner map, so later calls return that same map and
     * anything put into it stays visible; e.g. a first call for "x" adds "x" -> {} to pageCache.
     */
    public Map<String, List<MicroLibItem>> getOrCreatePageCache(String tag) {
        Map<String, List<MicroLibItem>> map = pageCache.get(tag);

        if (map == null) {
            map = new HashMap<>();
            pageCache.put(tag, map);
        }

        return map;
    }

    /**
     * Rebuilds the map only when setFlagMap stored null, and keeps the new map, so later calls
     * return the same instance.
     */
    public Map<String, Boolean> getFlagMap() {
        if (flagMap == null) {
            flagMap = new HashMap<>();
        }

        return flagMap;
    }

    public Map<String, Integer> getPageCounts() {
        if (pageCounts == null) {
            pageCounts = new HashMap<>();
        }

        return pageCounts;
    }

    public List<SearchItem> getSearchItems() {
        return searchItems;
    }

    public ArrayList<Book> getServiceData() {
        return serviceData;
    }

    public PageNavigator getPageNavigator() {
        return pageNavigator;
    }

    public void setPositionMap(SparseIntArray positionMap) {
        this.positionMap = positionMap;
    }

    public void setPageNavigator(PageNavigator pageNavigator) {
        this.pageNavigator = pageNavigator;
    }

    public void setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    public void setRecommendListener(RecommendListener recommendListener) {
        this.recommendListener = recommendListener;
    }

    public void setPurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    public void setBookStoreListener(BookStoreListener bookStoreListener) {
        this.bookStoreListener = bookStoreListener;
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Replaces any map already stored for the tag.
     */
    public void putTagPositions(String tag, SparseIntArray positionMap) {
        tagPositions.put(tag, positionMap);
    }

    public void setSearchRecords(ArrayList<Book> searchRecords) {
        this.searchRecords = searchRecords;
    }

    public void setPageDataList(List<AppComponent> pageDataList) {
        this.pageDataList = pageDataList;
    }

    public void setFlagMap(Map<String, Boolean> flagMap) {
        this.flagMap = flagMap;
    }

    /**
     * Replaces the whole inner map for the tag, dropping any lists put there through
     * getOrCreatePageCache; the parameter is one tag's map, not the outer cache.
     */
    public void setPageCache(Map<String, List<MicroLibItem>> pageCache, String tag) {
        this.pageCache.put(tag, pageCache);
    }

    public void setServiceData(ArrayList<Book> serviceData) {
        this.serviceData = serviceData;
    }

    public void setMicroLibList(List<MicroLibItem> microLibList) {
        this.microLibList = microLibList;
    }

    public void setPageCounts(Map<String, Integer> pageCounts) {
        this.pageCounts = pageCounts;
    }

    public void setCoverBitmap(Bitmap coverBitmap) {
        this.coverBitmap = coverBitmap;
    }

    @Override
    protected void onAttachContext(Context context) {

    }

    /**
     * The two shared maps are created before the receiver is registered, so a request handled
     * right after registration finds them; for a retained fragment this runs once per instance,
     * not on each activity recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageDataById = new SparseArray<>();
        tagPositions = new HashMap<>();
        setRetainInstance(true);
        registerReceiver();
    }

    public void setSearchItems(List<SearchItem> searchItems) {
        this.searchItems = searchItems;
    }

    /**
     * For a retained fragment this runs only when the fragment is finally destroyed, not on
     * configuration changes, so requests keep being answered while the activity is recreated.
     */
    @Override
    public void onDestroy() {
        BroadcastSender.unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Maps each action to its handler; the cases must stay in step with the ten actions added in
     * registerReceiver, and any other action falls through the switch untouched.
     */
    class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent data) {
            String action = data.getAction();
            // A switch on a null String would throw a NullPointerException, so action-less intents
            // are dropped first.
            if (action == null) return;

            switch (action) {
                case "get_rec_data":
                    onRecGet(data);
                    break;

                case "get_category_data":
                    onCategoryGet(data);
                    break;

                case "get_book_set_data":
                    onBookSetGet(data);
                    break;

                case "get_service_data":
                    onServiceGet(data);
                    break;

                case "per_get_msg":
                    onMsgGet(data);
                    break;

                case "per_get_purchase":
                    onPurchaseGet(data);
                    break;

                case "search_get_keyword":
                    // These two cases ignore the intent's extras and query the database on every
                    // request.
                    loadSearchKeywords();
                    break;

                case "search_get_record":
                    loadSearchRecords();
                    break;

                case "BS_SERIES_GET_DATA":
                    onSeriesGet(data);
                    break;

                case "BS_GET_DATA":
                    onShelfGet(data);
                    break;
            }
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        receiver = new DataReceiver();
        filter.addAction("get_book_set_data");
        filter.addAction("get_rec_data");
        filter.addAction("get_category_data");
        filter.addAction("get_service_data");
        filter.addAction("BS_GET_DATA");
        filter.addAction("BS_SERIES_GET_DATA");
        filter.addAction("per_get_purchase");
        filter.addAction("per_get_msg");
        filter.addAction("search_get_keyword");
        filter.addAction("search_get_record");
        BroadcastSender.registerReceiver(receiver, filter);
    }

    /**
     * Does nothing when VVPApplication.instance.account is null; schoolId is read here on the
     * calling thread, so the task uses the value current at request time.
     */
    private void loadShelf(final boolean force) {
        final Account account = VVPApplication.instance.account;
        if (account != null) {
            final int schoolId = account.schoolId;

            VVPApplication.instance.executor.execute(() -> {

                DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
                BookQueryContext classroomConnection = ClassroomDbHolder.getInstance().openDatabase();

                try {
                    Pair<ArrayList<BookOperation>, ArrayList<Book>> result = ShelfLoader.getInstance().loadShelf(connection, classroomConnection, schoolId);
                    ArrayList<BookOperation> books = result.first;

                    //逆序排理书籍
                    if (books != null) {
                        // Descending by addTime, newest first: addTimes 100, 300, 200 become 300,
                        // 200, 100; Long.compare gives the sign without subtracting, so large
                        // times cannot overflow.
                        Collections.sort(books, (left, right) -> Long.compare(right.addTime, left.addTime));
                    }

                    // The recommended books are posted as loaded, unsorted, and books may be null.
                    EventBus.getDefault().post(new ShelfDataEvent(force, books, result.second));
                } catch (Exception e) {
                    // A failure is only logged: no ShelfDataEvent is posted, so subscribers
                    // receive nothing for this request.
                    ErrorLogger.log(e);
                } finally {
                    // Runs whether loading succeeded or threw, so each open above is followed by
                    // its close.
                    DatabaseManager.getInstance().closeDatabase();
                    ClassroomDbHolder.getInstance().closeDatabase();
                }
            });
        }
    }

    /**
     * The id list from loadValidSeriesIds is loaded first because loadSeriesInfo takes it as an
     * argument; the result is posted as a SeriesInfoEvent, and on failure nothing is posted.
     */
    private void loadSeriesStatus(final int seriesId, final boolean isPaid) {
        VVPApplication.instance.executor.execute(() -> {
            DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
            BookQueryContext classroomConnection = ClassroomDbHolder.getInstance().openDatabase();
            try {
                ArrayList<String> applies = MigrationHelper.getInstance().loadValidSeriesIds(connection);
                BookInfo bookInfo = BookQueryHelper.getInstance().loadSeriesInfo(connection, classroomConnection, seriesId, true, isPaid, applies, true, -1);
                EventBus.getDefault().post(new SeriesInfoEvent(bookInfo));
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
                ClassroomDbHolder.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Nothing is cached; the list is returned in a search_return_keyword broadcast under
     * KEY_DATA_FRAG_DATA.
     */
    private void loadSearchKeywords() {
        VVPApplication.instance.executor.execute(() -> {

            DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
            try {
                ArrayList<String> keywords = BookQueryHelper.getInstance().loadSearchKeywords(connection);
                sendKeywords(keywords);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Same shape as loadSearchKeywords, replying with search_return_record.
     */
    private void loadSearchRecords() {
        VVPApplication.instance.executor.execute(() -> {

            DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
            try {
                ArrayList<String> records = BookQueryHelper.getInstance().loadSearchRecords(connection);
                sendRecords(records);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * The action is return_page_data plus the tag, so only receivers registered for that exact
     * string hear it; e.g. tag "home" gives return_page_datahome, and a null tag gives
     * return_page_datanull by string concatenation. The page list itself is not attached.
     */
    private void sendPageData(boolean clearPagerPosition, boolean scrollRv, String pageVolleyTag) {
        Intent i = new Intent("return_page_data" + pageVolleyTag);
        i.putExtra("WHETHER_SCROLL_RV", scrollRv);
        i.putExtra("WHETHER_CLEAR_PAGER_POSITION", clearPagerPosition);
        BroadcastSender.sendBroadcast(i);
    }

    private void sendCategoryData(boolean scrollRv) {
        Intent i = new Intent("return_category_data");
        i.putExtra("WHETHER_SCROLL_RV", scrollRv);
        BroadcastSender.sendBroadcast(i);
    }

    private void sendBookSetData(boolean clearPagerPosition, boolean scrollRv) {
        Intent i = new Intent("return_book_set_data");
        i.putExtra("WHETHER_CLEAR_PAGER_POSITION", clearPagerPosition);
        i.putExtra("WHETHER_SCROLL_RV", scrollRv);
        BroadcastSender.sendBroadcast(i);
    }

    /**
     * The loaded list rides in the intent under KEY_DATA_FRAG_DATA; sendMsgData and
     * sendPurchaseData follow the same shape with their own actions.
     */
    private void sendServiceData(ArrayList<ArrayList<ServiceItem>> data, boolean scrollRv) {
        Intent i = new Intent("return_service_data");
        i.putExtra("KEY_DATA_FRAG_DATA", data);
        i.putExtra("WHETHER_SCROLL_RV", scrollRv);
        BroadcastSender.sendBroadcast(i);
    }

    private void sendMsgData(ArrayList<MessageItem> data, boolean scrollRv) {
        Intent i = new Intent("per_return_msg");
        i.putExtra("KEY_DATA_FRAG_DATA", data);
        i.putExtra("WHETHER_SCROLL_RV", scrollRv);
        BroadcastSender.sendBroadcast(i);
    }

    private void sendPurchaseData(ArrayList<PurchaseItem> data, boolean scrollRv) {
        Intent i = new Intent("per_return_purchase");
        i.putExtra("KEY_DATA_FRAG_DATA", data);
        i.putExtra("WHETHER_SCROLL_RV", scrollRv);
        BroadcastSender.sendBroadcast(i);
    }

    private void sendKeywords(ArrayList<String> keywords) {
        Intent i = new Intent("search_return_keyword");
        i.putExtra("KEY_DATA_FRAG_DATA", keywords);
        BroadcastSender.sendBroadcast(i);
    }

    private void sendRecords(ArrayList<String> records) {
        Intent i = new Intent("search_return_record");
        i.putExtra("KEY_DATA_FRAG_DATA", records);
        BroadcastSender.sendBroadcast(i);
    }

    /**
     * Answers from pageDataById only when the sender passes WHETHER_GET_DB_DATA false and the page
     * already has components, otherwise it queries; since that extra defaults to true, an intent
     * without it always queries. A missing PAGE_DATA_ID (-1) with no usable cache does nothing and
     * sends no reply. E.g. id 7 cached with 3 items and the flag false: reply at once; same id
     * with the flag absent: reload, replace the stored list, then reply.
     */
    private void onRecGet(Intent data) {
        final boolean whetherGetDb = data.getBooleanExtra("WHETHER_GET_DB_DATA", true);
        final boolean clearPosition = data.getBooleanExtra("WHETHER_CLEAR_PAGER_POSITION", false);
        final boolean scrollRv = data.getBooleanExtra("WHETHER_SCROLL_RV", false);
        final String pageVolleyTag = data.getStringExtra("PAGE_DATA_PAGE_VOLLEY_TAG");
        final int pageDataId = data.getIntExtra("PAGE_DATA_ID", -1);
        final int appId = data.getIntExtra("CHANNEL_APP_ID", -1);
        ArrayList<AppComponent> cached = getPageDataById(pageDataId);

        if (!whetherGetDb && cached != null && !cached.isEmpty()) {
            sendPageData(clearPosition, scrollRv, pageVolleyTag);

        } else if (pageDataId != -1) {
            VVPApplication.instance.executor.execute(() -> {
                DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
                BookQueryContext classroomConnection = ClassroomDbHolder.getInstance().openDatabase();

                try {
                    ArrayList<AppComponent> dataList = BookQueryHelper.getInstance().loadPageData(connection, classroomConnection, pageDataId, appId);
                    // Written from the executor thread while the main thread may read the same
                    // array through getPageDataById, so both hold its lock.
                    synchronized (pageDataById) { pageDataById.put(pageDataId, dataList); }
                    // The reply goes out only after the new list is stored, so a reader calling
                    // getPageDataById on receipt sees the fresh data.
                    sendPageData(clearPosition, scrollRv, pageVolleyTag);
                } catch (Exception e) {
                    // On failure any earlier list for this id stays in pageDataById and no reply
                    // is sent.
                    ErrorLogger.log(e);
                } finally {
                    DatabaseManager.getInstance().closeDatabase();
                    ClassroomDbHolder.getInstance().closeDatabase();
                }
            });
        }
    }

    /**
     * Same cache-or-query choice as onRecGet without a page id: with WHETHER_GET_DB_DATA false and
     * categories non-empty the reply is immediate, while a null or empty list always triggers
     * loadCategories.
     */
    private void onCategoryGet(Intent data) {
        final boolean whetherGetDb = data.getBooleanExtra("WHETHER_GET_DB_DATA", true);
        final boolean scrollRv = data.getBooleanExtra("WHETHER_SCROLL_RV", false);

        if (!whetherGetDb && categories != null && !categories.isEmpty()) {
            sendCategoryData(scrollRv);
        } else {
            VVPApplication.instance.executor.execute(() -> {
                // get connection
                DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
                try {
                    // The field is assigned on the executor thread before the reply broadcast is
                    // sent.
                    categories = BookQueryHelper.getInstance().loadCategories(connection, -1);
                    sendCategoryData(scrollRv);

                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    DatabaseManager.getInstance().closeDatabase();
                }
            });
        }
    }

    /**
     * Same rule applied to bookSets; the clear-position and scroll flags are copied into the reply
     * unchanged.
     */
    private void onBookSetGet(Intent data) {
        final boolean whetherGetDb = data.getBooleanExtra("WHETHER_GET_DB_DATA", true);
        final boolean clearPosition = data.getBooleanExtra("WHETHER_CLEAR_PAGER_POSITION", false);
        final boolean scrollRv = data.getBooleanExtra("WHETHER_SCROLL_RV", false);

        if (!whetherGetDb && bookSets != null && !bookSets.isEmpty()) {
            sendBookSetData(clearPosition, scrollRv);

        } else {
            VVPApplication.instance.executor.execute(() -> {
                DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
                BookQueryContext classroomConnection = ClassroomDbHolder.getInstance().openDatabase();

                try {
                    bookSets = BookQueryHelper.getInstance().loadBookSets(connection, classroomConnection, 5);
                    sendBookSetData(clearPosition, scrollRv);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    DatabaseManager.getInstance().closeDatabase();
                    ClassroomDbHolder.getInstance().closeDatabase();
                }
            });
        }
    }

    /**
     * Always queries and caches nothing; the account is read inside the task, so when it is null
     * the connection is still opened and closed but no reply is sent.
     */
    private void onServiceGet(Intent data) {
        final boolean scrollRv = data.getBooleanExtra("WHETHER_SCROLL_RV", false);
        VVPApplication.instance.executor.execute(() -> {
            // get connection
            DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
            try {
                Account account = VVPApplication.instance.account;
                if (account != null) {
                    ArrayList<ArrayList<ServiceItem>> services = BookQueryHelper.getInstance().loadServiceData(connection, account.schoolId);
                    sendServiceData(services, scrollRv);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * schoolId and classId are read before queuing; with a null account no task is queued and no
     * per_return_msg reply follows.
     */
    private void onMsgGet(Intent data) {
        Account account = VVPApplication.instance.account;
        if (account != null) {
            final int schoolId = account.schoolId;
            final int classId = account.classId;
            final boolean scrollRv = data.getBooleanExtra("WHETHER_SCROLL_RV", false);
            VVPApplication.instance.executor.execute(() -> {
                // get connection
                DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
                BookQueryContext classroomConnection = ClassroomDbHolder.getInstance().openDatabase();
                try {
                    ArrayList<MessageItem> list = BookQueryHelper.getInstance().loadMessages(connection, classroomConnection, schoolId, classId);
                    sendMsgData(list, scrollRv);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                } finally {
                    DatabaseManager.getInstance().closeDatabase();
                    ClassroomDbHolder.getInstance().closeDatabase();
                }
            });
        }
    }

    /**
     * Always queries both connections and replies with per_return_purchase, independent of the
     * account.
     */
    private void onPurchaseGet(Intent data) {
        final boolean scrollRv = data.getBooleanExtra("WHETHER_SCROLL_RV", false);

        VVPApplication.instance.executor.execute(() -> {
            // get connection
            DatabaseConnection connection = DatabaseManager.getInstance().openDatabase();
            BookQueryContext classroomConnection = ClassroomDbHolder.getInstance().openDatabase();
            try {
                ArrayList<PurchaseItem> purchases = MigrationHelper.getInstance().loadPurchases(connection, classroomConnection);
                sendPurchaseData(purchases, scrollRv);
            } catch (Exception e) {
                ErrorLogger.log(e);
            } finally {
                DatabaseManager.getInstance().closeDatabase();
                ClassroomDbHolder.getInstance().closeDatabase();
            }
        });
    }

    /**
     * KEY_BS_UPDATE_FLAG defaults to false and is carried through to ShelfDataEvent as force.
     */
    private void onShelfGet(Intent data) {
        final boolean force = data.getBooleanExtra("KEY_BS_UPDATE_FLAG", false);
        loadShelf(force);
    }

    /**
     * A missing series id reads as -1 and is ignored, so no SeriesInfoEvent follows; the pay
     * status defaults to false.
     */
    private void onSeriesGet(Intent data) {
        int seriesId = data.getIntExtra("KEY_BOOKSHELF_SERIES_ID", -1);
        boolean isPaid = data.getBooleanExtra("KEY_BOOKSHELF_SERIES_PAY_STATUS", false);

        if (seriesId != -1) {
            loadSeriesStatus(seriesId, isPaid);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void clearCoverBitmap() {
        coverBitmap = null;
    }

    /**
     * Clears only the per-tag pageCache, pageCounts and flagMap; page data, categories, book sets,
     * search state, position maps and the cover bitmap stay, and the null checks cover the maps
     * whose setters accept null.
     */
    public void clearCaches() {
        if (pageCache != null) {
            pageCache.clear();
        }

        if (pageCounts != null) {
            pageCounts.clear();
        }

        if (flagMap != null) {
            flagMap.clear();
        }
    }
}
