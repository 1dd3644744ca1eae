package com.bravano.vvportal.worker;

/** A book-detail request (PersonalWorker.fetchBookDetail) was answered; nothing reads the answer. */
public class BookDetailEvent {
    public BookDetailEvent(boolean reload, int bookId, boolean success, String body) {
    }
}
