package com.bravano.vvportal.reader;

import com.bravano.vvportal.entity.Book;

import java.io.Serializable;

/**
 * What every reader keeps about the open book: the book, its user, and the state of its controls.
 */
public class BaseViewerState implements Serializable {
    /**
     * Every field type has to be Serializable too, or serializing the state throws.
     */
    public int bookId, userId;
    public boolean isReady, isVisible, isDirty, firstPageSingle, isLocked, isClosed, isRecycled;
    public boolean controlsVisible, keepControls, purchaseEnabled;
    public Book book;
}
