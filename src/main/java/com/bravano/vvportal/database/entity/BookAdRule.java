/*
 * Immutable holder of one skip rule: the skip status value together with the bookId and bookCId
 * pair it applies to, as BookAdRuleDao reads and writes it.
 */
package com.bravano.vvportal.database.entity;

/**
 * Whether a book's ads may be skipped (book_ad_rule row).
 */
public class BookAdRule {
    private int skipStatus;
    private int bookId;
    private int bookCId;

    public BookAdRule(int skipStatus, int bookId, int bookCId) {
        this.skipStatus = skipStatus;
        this.bookId = bookId;
        this.bookCId = bookCId;
    }

    public int getSkipStatus() {
        return skipStatus;
    }

    public int getBookId() {
        return bookId;
    }

    public int getBookCId() {
        return bookCId;
    }
}
