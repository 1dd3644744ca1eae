package com.bravano.vvportal.reader.book.page;

/** Key of a page image in the bitmap cache. */
public class PageUrlBuilder {
    public static String build(int bookId, int page) {
        // Book 7, page 3 gives page_7_3; the underscore keeps book 1 page 23 apart from book 12
        // page 3.
        return "page_" + bookId + "_" + page;
    }
}
