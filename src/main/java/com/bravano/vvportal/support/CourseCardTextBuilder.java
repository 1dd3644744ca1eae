package com.bravano.vvportal.support;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.entity.Account;
import com.bravano.vvportal.entity.Book;

/** Texts and the lock state a course's cards and pages show. */
public class CourseCardTextBuilder {
    /** The share text of a course: its name. */
    public static String buildDescription(Book book) {
        // A null name gives an empty share text, never the string "null".
        return book.name == null ? "" : book.name;
    }

    /** 0 open (free or bought), 1 needs a login, 2 needs a purchase. */
    public static int buildLockState(Book book, int purchaseState, int state) {
        // Free, already paid, or any nonzero purchaseState opens the course before the login is
        // looked at.
        if (book.isFree || book.isPaid || purchaseState != 0) {
            return 0;
        }
        Account account = VVPApplication.instance.account;
        // A missing account counts as logged out.
        if (account == null || !account.isLoggedIn()) {
            return 1;
        }
        return 2;
    }
}
