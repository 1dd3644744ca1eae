package com.bravano.vvportal.event.bookshelf;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookOperation;

import java.util.ArrayList;

/** The member's shelf, newest first, and the books recommended beside it (ShelfLoader.loadShelf). */
public class ShelfDataEvent {
    public final boolean force;
    /**
     * Both lists are held as passed, not copied, so later changes to them show through to every
     * receiver.
     */
    public final ArrayList<BookOperation> books;
    public final ArrayList<Book> recommendBooks;

    public ShelfDataEvent(boolean force, ArrayList<BookOperation> books, ArrayList<Book> recommendBooks) {
        this.force = force;
        this.books = books;
        this.recommendBooks = recommendBooks;
    }
}
