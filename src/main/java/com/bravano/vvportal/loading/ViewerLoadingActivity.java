/*
 * Looks up the book on the app executor, then takes one of three paths. Media books go to the
 * server and on to MultimediaActivity. Books whose JSON is already on the device open at once on
 * the UI thread. All other books are downloaded, with BookDownloadEvent on the EventBus reporting
 * progress, completion or failure. open() turns the book JSON, together with the bookmarks and
 * saved EPUB position read in load(), into a state object for the matching reader, and then
 * finishes this activity. Registration with the EventBus happens before the load starts and is
 * undone in onDestroy.
 */
package com.bravano.vvportal.loading;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.publish.azRD933.R;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.cache.PayChecker;
import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.database.access.holder.ClassroomDbHolder;
import com.bravano.vvportal.database.access.holder.DatabaseConnection;
import com.bravano.vvportal.database.access.holder.DatabaseManager;
import com.bravano.vvportal.database.dao.book.BookDbHelper;
import com.bravano.vvportal.database.table.BookQueryHelper;
import com.bravano.vvportal.download.DownloadDispatcher;
import com.bravano.vvportal.download.event.BookDownloadEvent;
import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.epubx.activity.ViewerActivity;
import com.bravano.vvportal.epubx.activity.bean.EpubPosition;
import com.bravano.vvportal.epubx.activity.model.BookmarkItem;
import com.bravano.vvportal.epubx.activity.state.EpubState;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.multimedia.MultimediaActivity;
import com.bravano.vvportal.multimedia.playback.CourseInfo;
import com.bravano.vvportal.network.ApiCallback;
import com.bravano.vvportal.network.ApiClient;
import com.bravano.vvportal.pdf.BookActivity;
import com.bravano.vvportal.reader.BookFiles;
import com.bravano.vvportal.support.BookTypeChecker;
import com.bravano.vvportal.viewer.book.model.MenuItem;
import com.bravano.vvportal.viewer.state.ViewerState;
import com.bravano.vvportal.worker.QrItemLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Gets the book (KEY_BOOK_ID, KEY_BOOK_TYPE) onto the device, downloading it when it is not there
 * yet, then opens it in its reader: EPUB books in ViewerActivity, page books in BookActivity. Media books
 * (types 3 and 12) open with their course in MultimediaActivity.
 */
public class ViewerLoadingActivity extends FragmentActivity {
    /**
     * Both come from the intent and are -1 when the extra is missing.
     */
    private int bookId, bookType;
    private Book book;
    /**
     * Both are read from the database on the executor thread in load() and used later by open() on
     * the UI thread.
     */
    private ArrayList<BookmarkItem> bookmarks;
    private EpubPosition position;
    private TextView loadingText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reader_activity_loading);
        loadingText = findViewById(R.id.reader_loading_text);
        bookId = getIntent().getIntExtra("KEY_BOOK_ID", -1);
        bookType = getIntent().getIntExtra("KEY_BOOK_TYPE", -1);
        // Registered before the background load starts, so even a download that reports quickly
        // still reaches onBookDownload.
        EventBus.getDefault().register(this);
        // Database and file reads run off the UI thread.
        VVPApplication.instance.executor.execute(this::load);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void load() {
        // Both databases are opened for the three queries and are closed in finally, even when a
        // query throws.
        DatabaseConnection db = DatabaseManager.getInstance().openDatabase();
        BookQueryContext queryContext = ClassroomDbHolder.getInstance().openDatabase();
        try {
            book = BookQueryHelper.getInstance().queryBook(db, queryContext, bookId);
            bookmarks = BookDbHelper.getInstance().queryBookmarks(queryContext, bookId, VVPApplication.instance.account.id);
            position = BookDbHelper.getInstance().queryEpubPosition(queryContext, bookId);
        } finally {
            DatabaseManager.getInstance().closeDatabase();
            ClassroomDbHolder.getInstance().closeDatabase();
        }
        // A book that is not in the database still gets an object carrying the intent's id and
        // type, so the download and the reader have something to work with. Its name may later be
        // filled in from the book JSON.
        if (book == null) {
            book = new Book();
            book.id = bookId;
            book.type = bookType;
        }
        // Media books skip the local file check and are never downloaded here.
        if (BookTypeChecker.isMultimedia(bookType) || BookTypeChecker.isMultimediaSeries(bookType)) {
            loadMedia();
            return;
        }
        try {
            // A readable book JSON means the book is already on the device. open() is posted to
            // the UI thread because it starts an activity and may show a toast. If reading throws,
            // the error is logged and the book is downloaded as if it were missing.
            if (BookFiles.readBookJson(bookId) != null) {
                runOnUiThread(this::open);
                return;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // The outcome arrives later as a BookDownloadEvent in onBookDownload.
        DownloadDispatcher.downloadSingleAsync(book);
    }

    /** A media book's info, with its course, comes from the server; the course then opens in the player. */
    private void loadMedia() {
        ApiClient.requestBookInfo(false, bookType, book.coverUrl, book.name, bookId, null, new ApiCallback() {
            @Override
            public void onSuccess(String body, Map<String, String> headers) {
                // The book comes from the server's body and the course from the local database. If
                // either is null, the same toast-and-finish path as onError is taken.
                Book media = QrItemLoader.load(body);
                BookQueryContext queryContext = ClassroomDbHolder.getInstance().openDatabase();
                try {
                    CourseInfo course = BookDbHelper.getInstance().queryCourseInfo(queryContext, bookId, bookType, false, false);
                    if (media == null || course == null) {
                        onError(null);
                        return;
                    }
                    // The intent's lesson id, -1 when absent, is passed through unchanged.
                    startActivity(new Intent(ViewerLoadingActivity.this, MultimediaActivity.class).putExtra("KEY_BOOK", media)
                            .putExtra("KEY_COURSE_INFO", course).putExtra("KEY_BOOK_LESSON_ID", getIntent().getIntExtra("KEY_BOOK_LESSON_ID", -1)));
                    finish();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    // Any failure while reading the course or starting the player ends the same
                    // way as a request error.
                    onError(e);
                } finally {
                    // Runs on every path out of onSuccess, including the early return.
                    ClassroomDbHolder.getInstance().closeDatabase();
                }
            }

            @Override
            public void onError(Throwable error) {
                Toast.makeText(ViewerLoadingActivity.this, R.string.reader_download_failed, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread, so the text view and open() are touched directly.
     * Events for other books, or events that arrive while the activity is finishing, are ignored.
     * Type 3 appends the percentage, so progress 42 shows the loading text followed by " 42%".
     * Type 4 opens the book, type 2 shows the failure toast and finishes, and any other type
     * changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookDownload(BookDownloadEvent event) {
        if (event.bookId != bookId || isFinishing()) {
            return;
        }
        if (event.type == 3) {
            loadingText.setText(getString(R.string.reader_loading) + " " + event.progress + "%");
        } else if (event.type == 4) {
            open();
        } else if (event.type == 2) {
            Toast.makeText(this, R.string.reader_download_failed, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Reads the book JSON again and builds the reader's state. Any exception, such as a missing
     * JSON, a missing pageCount, or a menu entry without a title or page, is logged and shown as
     * the download-failed toast.
     */
    private void open() {
        try {
            JSONObject json = BookFiles.readBookJson(bookId);
            JSONArray menus = json.optJSONArray("menus");
            // A book without menus gets an empty array, so hasMenu ends up false.
            if (menus == null) {
                menus = new JSONArray();
            }
            if (book.name == null) {
                // optString gives an empty string when the JSON has no name.
                book.name = json.optString("name");
            }
            Intent intent;
            if (BookTypeChecker.isEpub(bookType)) {
                EpubState state = new EpubState();
                state.bookId = bookId;
                state.book = book;
                state.pageCount = json.getInt("pageCount");
                state.pageTemplate = BookFiles.pageTemplate(bookId);
                for (int i = 0; i < menus.length(); i++) {
                    JSONObject m = menus.getJSONObject(i);
                    // A missing level defaults to 0; title and page are required and throw when
                    // absent.
                    state.menus.add(new com.bravano.vvportal.epubx.activity.model.MenuItem(m.getString("title"), m.optInt("level"), m.getInt("page")));
                }
                state.hasMenu = !state.menus.isEmpty();
                state.limited = PayChecker.isPayRequired(book.isPaid, book.payStatus);
                // limited and purchaseEnabled both follow PayChecker. limitPage is freePages, or
                // every page when the JSON has none, so pageCount 120 without freePages gives
                // limitPage 120.
                state.limitPage = json.optInt("freePages", state.pageCount);
                state.purchaseEnabled = state.limited;
                state.bookmarks = bookmarks;
                // With no saved position the book starts at page 0.
                state.currentPage = position == null ? 0 : position.pageIndex;
                intent = new Intent(this, ViewerActivity.class).putExtra("epubState", state);
            } else {
                ViewerState state = new ViewerState();
                state.bookId = bookId;
                state.book = book;
                state.bookName = book.name;
                state.pageCount = json.getInt("pageCount");
                state.firstPageSingle = json.optBoolean("firstPageSingle");
                state.pageUrlTemplate = BookFiles.pageTemplate(bookId);
                state.menuItems = new ArrayList<>();
                state.pageIndexMap = new HashMap<>();
                for (int i = 0; i < menus.length(); i++) {
                    JSONObject m = menus.getJSONObject(i);
                    state.menuItems.add(new MenuItem(m.getString("title"), m.optInt("level"), m.getInt("page")));
                    // Maps each menu's page to its index in menuItems; when two entries share a
                    // page, the later index wins.
                    state.pageIndexMap.put(m.getInt("page"), i);
                }
                state.hasMenu = !state.menuItems.isEmpty();
                state.bookmarkPages = new ArrayList<>();
                // The page reader receives only each bookmark's page index.
                for (BookmarkItem item : bookmarks) {
                    state.bookmarkPages.add(item.pageIndex);
                }
                state.readLimited = PayChecker.isPayRequired(book.isPaid, book.payStatus);
                state.readLimitPage = json.optInt("freePages", state.pageCount);
                state.purchaseEnabled = state.readLimited;
                // A turn moves one page; in landscape two, where the book is laid out in spreads (its first page
                // single). The book shows the lesson it was opened at.
                state.pageSize = 1;
                state.landscapePageSize = state.firstPageSingle ? 2 : 1;
                // Both fields take the same value, -1 when the intent has no lesson id.
                state.lessonId = state.lessonIndex = getIntent().getIntExtra("KEY_BOOK_LESSON_ID", -1);
                intent = new Intent(this, BookActivity.class).putExtra("KEY_VIEWER_STATE", state);
            }
            startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
            Toast.makeText(this, R.string.reader_download_failed, Toast.LENGTH_SHORT).show();
        }
        // Reached after either the reader starts or the error toast shows, so this activity does
        // not stay open.
        finish();
    }
}
