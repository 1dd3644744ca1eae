/*
 * Assembles display objects from the main database reached through a DatabaseConnection: books,
 * series with their books, store page components, categories, services, messages and search lists.
 * Page components nest the calls. loadComponents reads channels in channel_order and hands each
 * series id to loadSeriesInfo. buildBookInfo then queries each of the series' book ids, and
 * buildBook fills one book, adding purchase state from the purchase table and download status from
 * BookDbHelper through the BookQueryContext. Id lists kept as comma-separated strings go through
 * splitIds, and cursors opened here are closed through the connection's close.
 */
package com.bravano.vvportal.database.table;

import android.database.Cursor;
import android.text.TextUtils;

import com.bravano.vvportal.database.LocalDataStore;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.dao.book.BookDbHelper;
import com.bravano.vvportal.entity.AppComponent;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookInfo;
import com.bravano.vvportal.entity.Category;
import com.bravano.vvportal.entity.MessageItem;
import com.bravano.vvportal.entity.ServiceItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds books and series from the main database's rows, with their state from the book database.
 */
public class BookQueryHelper {
    /**
     * Single shared instance, created lazily by getInstance; volatile for the same safe
     * publication as in BookDbHelper.
     */
    private static volatile BookQueryHelper instance = null;

    private BookQueryHelper() {
    }

    /**
     * Same double-checked locking as BookDbHelper.getInstance: an unlocked check first, then a
     * second check under the class lock.
     */
    public static BookQueryHelper getInstance() {
        if (instance == null) {
            synchronized (BookQueryHelper.class) {
                if (instance == null) {
                    instance = new BookQueryHelper();
                }
            }
        }
        return instance;
    }

    /** Reads the book columns of the cursor's current row. */
    public Book buildBook(DatabaseConnection dbc, BookQueryContext context, Cursor c, boolean withColumns,
                          ArrayList<String> validSeriesIds, boolean withStatus, boolean withRecords) {
        Book book = new Book();
        // getColumnIndex finds columns by name, so the cursor must select the book table's
        // columns, as the SELECT * queries in queryBook and buildBookInfo do.
        book.id = c.getInt(c.getColumnIndex("book_id"));
        book.type = c.getInt(c.getColumnIndex("book_type"));
        book.name = c.getString(c.getColumnIndex("book_name"));
        book.identifier = c.getString(c.getColumnIndex("book_identifier"));
        book.companyId = c.getInt(c.getColumnIndex("book_company_id"));
        book.companyIdentifier = c.getString(c.getColumnIndex("book_company_identifier"));
        book.coverUrl = c.getString(c.getColumnIndex("book_cover"));
        book.shareUrl = c.getString(c.getColumnIndex("book_share_url"));
        // Only the exact value 1 counts as free; any other value makes the book one to buy.
        book.isFree = c.getInt(c.getColumnIndex("book_is_free")) == 1;
        // A book that is not free is one to buy (pay type 3).
        book.payStatus = book.isFree ? 0 : 3;
        // Bought: the signed-in member keeps a purchase of it.
        Cursor purchase = dbc.rawQuery("SELECT COUNT(*) FROM purchase WHERE member_id =? AND book_id =?",
                new String[]{String.valueOf(LocalDataStore.currentMemberId(dbc)), String.valueOf(book.id)});
        // A count above zero for the current member marks the book bought; isPaid is separate from
        // payStatus, which depends only on isFree.
        book.isPaid = purchase.moveToFirst() && purchase.getInt(0) > 0;
        dbc.close(purchase);
        // Status comes from the book database, so a book with no row there reads as 0.
        book.status = BookDbHelper.getInstance().queryStatus(context, book.id);
        return book;
    }

    /** Reads the series columns of the cursor's current row and loads its books. */
    public BookInfo buildBookInfo(DatabaseConnection dbc, BookQueryContext context, Cursor c, boolean withBooks,
                                  boolean withColumns, ArrayList<String> validSeriesIds, boolean withStatus, int channelId) {
        BookInfo bi = new BookInfo();
        bi.id = c.getInt(c.getColumnIndex("series_id"));
        bi.type = c.getInt(c.getColumnIndex("series_type"));
        bi.name = c.getString(c.getColumnIndex("series_name"));
        bi.identifier = c.getString(c.getColumnIndex("series_identifier"));
        bi.companyId = c.getInt(c.getColumnIndex("series_company_id"));
        bi.companyIdentifier = c.getString(c.getColumnIndex("series_company_identifier"));
        bi.coverUrl = c.getString(c.getColumnIndex("series_cover"));
        // series_book_id holds a comma-separated id list; "12,15" becomes ["12", "15"], and null
        // or empty gives no ids.
        bi.seriesIds = splitIds(c.getString(c.getColumnIndex("series_book_id")));
        if (withBooks) {
            // Each id is looked up in book in list order; ids with no book row are skipped, and
            // each book is built with withRecords false.
            for (String id : bi.seriesIds) {
                Cursor cBook = dbc.rawQuery("SELECT * FROM book WHERE book_id =?", new String[]{id});
                if (cBook.moveToFirst()) {
                    bi.books.add(buildBook(dbc, context, cBook, withColumns, validSeriesIds, withStatus, false));
                }
                dbc.close(cBook);
            }
        }
        return bi;
    }

    /** True when the stored series was updated after lastUpdateTime or lists other books than bookIdStr. */
    public boolean hasSeriesUpdate(DatabaseConnection dbc, int seriesId, String lastUpdateTime, String bookIdStr, boolean isFree) {
        Cursor c = dbc.query("series", new String[]{"update_time", "series_book_id"}, "series_id =?",
                new String[]{String.valueOf(seriesId)}, null, null, null);
        boolean updated = false;
        if (c.moveToFirst()) {
            // An empty lastUpdateTime counts as 0, so any stored time above 0 reports an update; a
            // non-numeric value throws NumberFormatException.
            long last = TextUtils.isEmpty(lastUpdateTime) ? 0 : Long.parseLong(lastUpdateTime);
            // The id lists are compared element by element in order, so "1,2" against "2,1" also
            // reports an update, and a stored time of 1700 against "1600" is true on time alone. A
            // series that is not stored gives false.
            updated = c.getLong(0) > last || !splitIds(c.getString(1)).equals(splitIds(bookIdStr));
        }
        dbc.close(c);
        return updated;
    }

    /** Number of shelf items of a member. */
    public int count(DatabaseConnection dbc, int id) {
        // Zero when the member has no shelf rows.
        Cursor c = dbc.rawQuery("SELECT COUNT(*) FROM book_shelf WHERE member_id =?", new String[]{String.valueOf(id)});
        int n = c.moveToFirst() ? c.getInt(0) : 0;
        dbc.close(c);
        return n;
    }

    public Book queryBook(DatabaseConnection dbc, BookQueryContext context, int bookId) {
        Book book = null;
        // null when the book is not stored; otherwise it is built with columns, status and records
        // requested.
        Cursor c = dbc.rawQuery("SELECT * FROM book WHERE book_id =?", new String[]{String.valueOf(bookId)});
        if (c.moveToFirst()) {
            book = buildBook(dbc, context, c, true, null, true, true);
        }
        dbc.close(c);
        return book;
    }

    public ArrayList<String> getSeriesBookIds(DatabaseConnection dbc, String seriesId) {
        ArrayList<String> ids = new ArrayList<>();
        // The result is an empty list when the series is missing or lists no ids; the ids stay
        // untrimmed strings, exactly as split.
        Cursor c = dbc.query("series", new String[]{"series_book_id"}, "series_id =?", new String[]{seriesId}, null, null, null);
        if (c.moveToFirst()) {
            ids = splitIds(c.getString(0));
        }
        dbc.close(c);
        return ids;
    }

    /** The series with its books, as a store or shelf shows it; null when it is not stored. */
    public BookInfo loadSeriesInfo(DatabaseConnection dbc, BookQueryContext context, int seriesId, boolean withBooks,
                                   boolean isPaid, ArrayList<String> validSeriesIds, boolean withStatus, int channelId) {
        BookInfo bi = null;
        Cursor c = dbc.rawQuery("SELECT * FROM series WHERE series_id =?", new String[]{String.valueOf(seriesId)});
        if (c.moveToFirst()) {
            // The series is built without column data, and isPaid comes from the caller rather
            // than from the purchase table.
            bi = buildBookInfo(dbc, context, c, withBooks, false, validSeriesIds, withStatus, channelId);
            bi.isPaid = isPaid;
        }
        dbc.close(c);
        return bi;
    }

    /** The components of a store page: its channels in order, each with its series. */
    public ArrayList<AppComponent> loadPageData(DatabaseConnection dbc, BookQueryContext context, int pageId, int appId) {
        // Picks the channels placed on this page for this app; loadComponents orders them by
        // channel_order.
        return loadComponents(dbc, context, "channel_location =? AND channel_app_id =?",
                new String[]{String.valueOf(pageId), String.valueOf(appId)});
    }

    /** The channels of the given type (5: book sets), each with its series. */
    public ArrayList<AppComponent> loadBookSets(DatabaseConnection dbc, BookQueryContext context, int type) {
        return loadComponents(dbc, context, "channel_type =?", new String[]{String.valueOf(type)});
    }

    /**
     * Serves both loadPageData and loadBookSets: the selection picks channels, and each trimmed id
     * in channel_series_id is parsed and loaded as a series with its books and the channel id.
     * Series that are not stored are skipped, but the component is still added even if it ends up
     * with no series.
     */
    private ArrayList<AppComponent> loadComponents(DatabaseConnection dbc, BookQueryContext context, String selection, String[] args) {
        ArrayList<AppComponent> components = new ArrayList<>();
        Cursor c = dbc.query("channel", new String[]{"channel_id", "channel_type", "channel_series_id"}, selection, args,
                null, null, "channel_order");
        while (c.moveToNext()) {
            AppComponent component = new AppComponent();
            component.type = c.getInt(1);
            for (String id : splitIds(c.getString(2))) {
                BookInfo bi = loadSeriesInfo(dbc, context, Integer.parseInt(id.trim()), true, false, null, true, c.getInt(0));
                if (bi != null) {
                    component.books.add(bi);
                }
            }
            components.add(component);
        }
        dbc.close(c);
        return components;
    }

    /** The categories of a channel in order; -1: of every channel. */
    public List<Category> loadCategories(DatabaseConnection dbc, int channelId) {
        List<Category> categories = new ArrayList<>();
        // -1 drops the selection so every category is returned; otherwise only the channel's
        // categories, both sorted by category_order.
        Cursor c = channelId == -1
                ? dbc.query("category_new", null, null, null, null, null, "category_order")
                : dbc.query("category_new", null, "category_channel_id =?", new String[]{String.valueOf(channelId)}, null, null, "category_order");
        while (c.moveToNext()) {
            Category category = new Category();
            category.id = c.getInt(c.getColumnIndex("category_id"));
            category.channelId = c.getInt(c.getColumnIndex("category_channel_id"));
            category.name = c.getString(c.getColumnIndex("category_name"));
            category.bookCount = c.getInt(c.getColumnIndex("category_book_count"));
            category.coverUrl = c.getString(c.getColumnIndex("category_cover_url"));
            categories.add(category);
        }
        dbc.close(c);
        return categories;
    }

    /** The school's services in order, one list per service type. */
    public ArrayList<ArrayList<ServiceItem>> loadServiceData(DatabaseConnection dbc, int schoolId) {
        ArrayList<ArrayList<ServiceItem>> groups = new ArrayList<>();
        // Sorting by service_type first keeps each type's rows adjacent, which the grouping below
        // depends on.
        Cursor c = dbc.query("service", null, "school_id =?", new String[]{String.valueOf(schoolId)}, null, null,
                "service_type, service_order");
        ArrayList<ServiceItem> group = null;
        while (c.moveToNext()) {
            ServiceItem item = new ServiceItem();
            item.id = c.getInt(c.getColumnIndex("service_id"));
            item.type = c.getInt(c.getColumnIndex("service_type"));
            item.name = c.getString(c.getColumnIndex("service_name"));
            item.iconUrl = c.getString(c.getColumnIndex("service_icon"));
            item.url = c.getString(c.getColumnIndex("service_url"));
            // A new group starts whenever the type differs from the current group's first item;
            // rows of types 1, 1, 2 give [[a, b], [c]].
            if (group == null || group.get(0).type != item.type) {
                group = new ArrayList<>();
                groups.add(group);
            }
            group.add(item);
        }
        dbc.close(c);
        return groups;
    }

    /** The school's messages and those of the class (class 0: the whole school), newest first. */
    public ArrayList<MessageItem> loadMessages(DatabaseConnection dbc, BookQueryContext context, int schoolId, int classId) {
        ArrayList<MessageItem> messages = new ArrayList<>();
        // Rows with class_id 0 are school-wide and appear for every class; with classId 0 only
        // those rows match.
        Cursor c = dbc.query("message", null, "school_id =? AND (class_id = 0 OR class_id =?)",
                new String[]{String.valueOf(schoolId), String.valueOf(classId)}, null, null, "msg_time DESC");
        while (c.moveToNext()) {
            MessageItem item = new MessageItem();
            item.id = c.getInt(c.getColumnIndex("msg_id"));
            item.title = c.getString(c.getColumnIndex("msg_title"));
            item.content = c.getString(c.getColumnIndex("msg_content"));
            item.url = c.getString(c.getColumnIndex("msg_url"));
            item.time = c.getLong(c.getColumnIndex("msg_time"));
            messages.add(item);
        }
        dbc.close(c);
        return messages;
    }

    /** The hot search words in their order. */
    public ArrayList<String> loadSearchKeywords(DatabaseConnection dbc) {
        return loadStrings(dbc.query("search_keyword", new String[]{"keyword"}, null, null, null, null, "keyword_order"), dbc);
    }

    /** The member's own searches, newest first. */
    public ArrayList<String> loadSearchRecords(DatabaseConnection dbc) {
        return loadStrings(dbc.query("search_record", new String[]{"keyword"}, null, null, null, null, "search_time DESC"), dbc);
    }

    /**
     * Reads the first column of every row, then closes the cursor through the connection.
     */
    private static ArrayList<String> loadStrings(Cursor c, DatabaseConnection dbc) {
        ArrayList<String> list = new ArrayList<>();
        while (c.moveToNext()) {
            list.add(c.getString(0));
        }
        dbc.close(c);
        return list;
    }

    private static ArrayList<String> splitIds(String ids) {
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            // String.split drops trailing empty strings, so "3,4," gives ["3", "4"]; the ids are
            // not trimmed here.
            list.addAll(Arrays.asList(ids.split(",")));
        }
        return list;
    }
}
