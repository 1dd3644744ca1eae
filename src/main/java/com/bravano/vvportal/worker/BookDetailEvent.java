package com.bravano.vvportal.worker;

/** The answer to a book-detail request (PersonalWorker.fetchBookDetail); body is null on failure. */
public class BookDetailEvent {
    public final boolean reload;
    /**
     * Tells receivers which book's request this answers. Read body only when success is true.
     */
    public final int bookId;
    public final boolean success;
    public final String body;

    public BookDetailEvent(boolean reload, int bookId, boolean success, String body) {
        this.reload = reload;
        this.bookId = bookId;
        this.success = success;
        this.body = body;
    }
}
