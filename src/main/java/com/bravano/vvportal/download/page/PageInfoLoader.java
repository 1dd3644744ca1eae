/*
 * Reads the page width and height from the book's JSON through BookFiles.readBookJson and wraps
 * them in a PageInfo. The result depends only on bookId.
 */
package com.bravano.vvportal.download.page;

import com.bravano.vvportal.database.access.holder.BookQueryContext;
import com.bravano.vvportal.logs.ErrorLogger;
import com.bravano.vvportal.media.player.download.model.PageInfo;
import com.bravano.vvportal.reader.BookFiles;

import org.json.JSONObject;


/** Reads the page size of a downloaded book from its book.json. */
public class PageInfoLoader {
    /**
     * Eager singleton without state.
     */
    private static final PageInfoLoader instance = new PageInfoLoader();

    public static PageInfoLoader getInstance() {
        return instance;
    }

    /** Null while the book is not on the device. */
    public PageInfo loadPageInfo(BookQueryContext ctx, int bookId, int userId) {
        try {
            JSONObject json = BookFiles.readBookJson(bookId);
            if (json == null) {
                return null;
            }
            PageInfo info = new PageInfo();
            info.bookId = bookId;
            // optInt gives 0 for a missing key, so absent sizes read as 0.
            info.width = json.optInt("pageWidth");
            info.height = json.optInt("pageHeight");
            return info;
        } catch (Exception e) {
            // Any failure is logged and returns null, the same result as a book not on the device.
            ErrorLogger.log(e);
            return null;
        }
    }
}
