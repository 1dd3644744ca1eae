/*
 * Builds the data behind the shelf screen for the signed-in user: the single books and series on
 * the shelf, plus a short list of books drawn from card records. loadShelf runs the single-book
 * loader first, then the series loader, and both add ids to one shared set. That set goes to
 * BookRecords.getCardRecords to choose candidate books. A candidate is kept only if it is also on
 * the shelf, directly or inside a series, and the list is capped by screen type. computeProgress
 * turns the statuses of a series' books into one status code and a percentage.
 */
package com.bravano.vvportal.database.table;

import android.database.Cursor;

import androidx.core.util.Pair;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.display.ScreenUtil;
import com.bravano.vvportal.download.check.DownloadChecker;
import com.bravano.vvportal.entity.Account;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookInfo;
import com.bravano.vvportal.entity.BookOperation;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.record.BookRecords;
import com.bravano.vvportal.record.CardRecord;
import com.bravano.vvportal.support.BookTypeChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 书架数据（书籍、系列及推荐书）的加载辅助类
 */
public class ShelfLoader {
    private static volatile ShelfLoader instance = null;

    private ShelfLoader() {
    }

    public static ShelfLoader getInstance() {
        if (instance == null) {
            synchronized (ShelfLoader.class) {
                if (instance == null) {
                    instance = new ShelfLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the current user's series rows (type 2) newest first. Every series book id is added to
     * shelfBookIds.
     */
    private ArrayList<BookOperation> loadSeriesShelf(DatabaseConnection dbc,
                                                     BookQueryContext context,
                                                     ArrayList<String> validSeriesIds,
                                                     int applicationId,
                                                     Set<Integer> shelfBookIds) {
        ArrayList<BookOperation> objList = new ArrayList<>();

        if (VVPApplication.instance.account == null) {
            return objList;
        }

        String sql = "SELECT bs.add_time,bs.order_no,bs.item_add_book_count,bs.id AS bs_id,s.* FROM book_shelf AS bs INNER JOIN series AS s ON bs.id = s.series_id WHERE bs.member_id =? AND bs.type =? ORDER BY bs.add_time DESC ";

        String[] selectArg = {String.valueOf(VVPApplication.instance.account.userId), String.valueOf(2)};
        Cursor cBook = dbc.rawQuery(sql, selectArg);

        if (cBook != null) {
            while (cBook.moveToNext()) {
                long addTime = cBook.getLong(cBook.getColumnIndex("add_time"));
                int orderNum = cBook.getInt(cBook.getColumnIndex("order_no"));
                int itemAddBookCount = cBook.getInt(cBook.getColumnIndex("item_add_book_count"));

                // buildBookInfo reads the series columns from the joined row. The shelf values
                // read above are set on the result afterwards.
                BookInfo bi = BookQueryHelper.getInstance().buildBookInfo(dbc, context, cBook, true, false, validSeriesIds, true, -1);

                bi.itemAddBookCount = itemAddBookCount;
                // Built after buildBookInfo so that the map reflects the final books list.
                bi.indexMap = buildIndexMap(bi);

                // Passes status -1 to computeProgress, so whenever resolveType is reached the
                // default type for the counts is used.
                applySeriesProgress(bi);

                for (String seriesId : bi.seriesIds) {
                    try {
                        // A non-numeric id is logged and skipped instead of stopping the whole
                        // load.
                        shelfBookIds.add(Integer.parseInt(seriesId));

                    } catch (NumberFormatException e) {
                        ErrorLogger.log(e);
                    }
                }

                objList.add(new BookOperation(2, addTime, orderNum, bi, false));
            }
        }

        dbc.close(cBook);

        return objList;
    }


    /**
     * Reads single-book rows (type 1) for the current user, newest first, and adds each book id to
     * shelfBookIds.
     */
    private ArrayList<BookOperation> loadBookShelf(DatabaseConnection dbc,
                                                   BookQueryContext context,
                                                   ArrayList<String> validSeriesIds,
                                                   Set<Integer> shelfBookIds) {
        ArrayList<BookOperation> objList = new ArrayList<>();

        Account account = VVPApplication.instance.account;

        if (account == null) {
            return objList;
        }

        String sql = "SELECT bs.add_time,bs.order_no,b.* FROM book_shelf AS bs INNER JOIN book AS b ON bs.id = b.book_id WHERE bs.member_id =? AND bs.type =? ORDER BY bs.add_time DESC ";

        String[] selectArg = {String.valueOf(account.userId), String.valueOf(1)};
        Cursor cBookShelf = dbc.rawQuery(sql, selectArg);

        if (cBookShelf != null) {
            while (cBookShelf.moveToNext()) {
                long addTime = cBookShelf.getLong(cBookShelf.getColumnIndex("add_time"));
                int orderNum = cBookShelf.getInt(cBookShelf.getColumnIndex("order_no"));

                // Each book's id goes into the shared set that later selects the recommendation
                // candidates.
                Book book = BookQueryHelper.getInstance().buildBook(dbc, context, cBookShelf, false, validSeriesIds, true, true);

                shelfBookIds.add(book.id);

                book.records = BookRecords.getRecords(book);

                objList.add(new BookOperation(1,addTime, orderNum, book, false));
            }
        }

        dbc.close(cBookShelf);

        return objList;
    }

    /**
     * Runs one query for each card record returned for shelfBookIds. A record with no matching
     * book row adds nothing, and the result follows the order of getCardRecords.
     */
    private ArrayList<Book> loadBooksByIds(DatabaseConnection dbc, BookQueryContext context, ArrayList<String> validSeriesIds, Set<Integer> shelfBookIds) {
        ArrayList<Book> books = new ArrayList<>();
        if (VVPApplication.instance.account == null) {
            return books;
        }
        Cursor cBook;
        for (CardRecord record : BookRecords.getCardRecords(shelfBookIds)) {
            cBook = dbc.rawQuery("SELECT * FROM book WHERE book_id =?", new String[]{String.valueOf(record.bookId)});

            if (null != cBook) {
                while (cBook.moveToNext()) {
                    Book book = BookQueryHelper.getInstance().buildBook(dbc, context, cBook, false, validSeriesIds, true, true);
                    books.add(book);
                }
            }
            dbc.close(cBook);
        }
        return books;
    }

    /**
     * 过滤推荐与书架有交集的书
     */
    private ArrayList<Book> filterBooksByShelf(DatabaseConnection dbc,
                                               BookQueryContext context,
                                               ArrayList<BookOperation> boList,
                                               ArrayList<String> validSeriesIds,
                                               Set<Integer> shelfBookIds) {
        ArrayList<Book> bookList = new ArrayList<>();
        // With nothing on the shelf no candidate can match, so the per-record queries are skipped
        // entirely.
        if (boList == null || boList.isEmpty()) {
            return bookList;
        }
        ArrayList<Book> books = loadBooksByIds(dbc, context, validSeriesIds, shelfBookIds);

        for (Book book : books) {
            /* ↓ 该书是否在书籍和系列里 */
            boolean inShelf = false;
            // The label lets a match inside a series' books leave both loops at once. For a single
            // book, the plain break already ends the outer loop.
            breakShelf:
            for (BookOperation bo : boList) {
                if (BookTypeChecker.isBookInfo(bo)) {
                    BookInfo bookInfo = (BookInfo) bo.book;
                    for (Book b : bookInfo.books) {
                        if (book.id == b.id) {
                            inShelf = true;
                            break breakShelf;
                        }
                    }
                } else if (BookTypeChecker.isBook(bo)) {
                    if (book.id == bo.book.id) {
                        inShelf = true;
                        break;
                    }
                }
            }

            if (inShelf) {
                bookList.add(book);
            }
            // Keeps at most 4 books, or 6 on a pad, and the check after each candidate stops the
            // scan once the cap is reached. For example, on a phone with 10 matching candidates
            // only the first 4 are returned.
            int maxRecNum = 4;
            if (ScreenUtil.isPad()) {
                maxRecNum = 6;
            }
            if (bookList.size() == maxRecNum) {
                break;
            }
        }
        return bookList;
    }

    private boolean isValidSeries(BookInfo bi) {
        return DownloadChecker.getInstance().isDownloaded(bi);
    }

    /**
     * 根据系列中各书的状态设置系列的状态和进度
     */
    private void applySeriesProgress(BookInfo bi) {
        int[] progs = computeProgress(bi, -1);
        bi.status = progs[0];
        bi.progress = progs[1];
    }


    /**
     * Maps each book id to its position in bi.books, and if an id repeats, the later position
     * wins. A null or empty list gives an empty map.
     */
    HashMap<Integer, Integer> buildIndexMap(BookInfo bi) {
        HashMap<Integer, Integer> indexMap = new HashMap<>();
        if (bi.books != null && !bi.books.isEmpty()) {
            for (int i = 0, len = bi.books.size(); i < len; i++) {
                indexMap.put(bi.books.get(i).id, i);
            }
        }
        return indexMap;
    }

    /**
     * @see #applySeriesProgress(BookInfo)
     * 计算系列进度  0,状态 1百分比
     */
    public int[] computeProgress(BookInfo bi, int status) {
        // A null bi gives status 0 at 0%. bi.books is read without a check, so it must not be
        // null.
        if (bi == null) {
            return new int[]{0, 0};
        }
        ArrayList<Book> books = bi.books;
        int total = books.size();
        int obtained = 0;
        int downloading = 0;
        int notDownload = 0;
        int source_wrong = 0;
        Book book;
        for (int i = 0; i < total; i++) {
            book = books.get(i);
            // Status 3 counts as obtained, 4 as a source error, 0 as not downloaded and 1 as
            // downloading. Any other status adds only to total.
            if (book.status == 3) {
                obtained++;
            } else if (book.status == 4) {
                source_wrong++;
            } else if (book.status == 0) {
                notDownload++;
            } else if (book.status == 1) {
                downloading++;
            }
        }
        int progressType;
        int pct;
        // For an empty series total is 0, so obtained == total holds and the result is status 3 at
        // 100%.
        if (obtained == total) {
            progressType = 3;
            pct = 100;
        } else if (notDownload == total) {
            progressType = 0;
            pct = 0;
        } else {
            // The cast truncates, so 2 of 3 obtained gives 66. A mixed state that would come out
            // as 0 is shown as 1, keeping it apart from the not-downloaded case. For example, 0 of
            // 3 obtained with one book downloading gives status 1 at 1%.
            pct = (int) (obtained * 1.0 / total * 100.0);
            if (pct == 0) pct = 1;
            if (downloading != 0) {
                progressType = 1;
            } else {
                if (source_wrong != 0) {
                    // Reached only when nothing is downloading. For example, 1 of 4 obtained with
                    // 1 source error gives 25%, and resolveType picks the type with 4 as the
                    // default.
                    progressType = resolveType(bi, status, 4);
                } else {
                    progressType = resolveType(bi, status, 2);
                }
            }
        }
        return new int[]{progressType, pct};
    }


    /**
     * Returns the caller's status only when it is not 2, 0 or -1 and DownloadChecker reports the
     * series as downloaded. Otherwise the branch's default is returned.
     */
    private int resolveType(BookInfo bi, int status, int defaultType) {
        if (status == 2
                || status == 0
                || !isValidSeries(bi)
                || status == -1) {
            return defaultType;
        }
        return status;
    }

    public Pair<ArrayList<BookOperation>, ArrayList<Book>> loadShelf(DatabaseConnection dbc,
                                                                     BookQueryContext context,
                                                                     int applicationId) {

        ArrayList<BookOperation> boList = new ArrayList<>();

        // Fetched once and shared by both loaders and the recommendation filter.
        ArrayList<String> validSeriesIds = MigrationHelper.getInstance().loadValidSeriesIds(dbc);

        HashSet<Integer> shelfBookIds = new HashSet<>();

        // The single-book loader runs first, so single books come before series in the combined
        // list.
        ArrayList<BookOperation> bookList = loadBookShelf(dbc, context, validSeriesIds, shelfBookIds);
        ArrayList<BookOperation> seriesList = loadSeriesShelf(dbc, context, validSeriesIds, applicationId, shelfBookIds);

        if (!bookList.isEmpty()) boList.addAll(bookList);
        if (!seriesList.isEmpty()) boList.addAll(seriesList);

        // shelfBookIds must already hold the ids gathered by both loaders before the recommendation
        // filter runs.
        ArrayList<Book> recommendBookList = filterBooksByShelf(dbc, context, boList, validSeriesIds, shelfBookIds);

        // first holds the shelf items and second holds the recommended books.
        return new Pair<>(boList, recommendBookList);
    }

    /**
     * Removes the row for one member, item and type, and returns whatever dbc.delete returns.
     * Unlike BookShelfDao.deleteBooks, the member and type are supplied by the caller.
     */
    public int deleteShelfItem(DatabaseConnection dbc, int aid, int itemId, int shelfType) {
        return dbc.delete("book_shelf",
                "member_id =? AND id =? AND type =?",
                new String[] {String.valueOf(aid), String.valueOf(itemId), String.valueOf(shelfType)});
    }
}
