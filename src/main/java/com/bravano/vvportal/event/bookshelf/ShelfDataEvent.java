package com.bravano.vvportal.event.bookshelf;

import com.bravano.vvportal.entity.Book;
import com.bravano.vvportal.entity.BookOperation;

import java.util.ArrayList;

/** The member's shelf and the books recommended beside it were loaded (ShelfLoader.loadShelf); nothing reads them. */
public class ShelfDataEvent {
    public ShelfDataEvent(boolean force, ArrayList<BookOperation> books, ArrayList<Book> recommendBooks) {
    }
}
