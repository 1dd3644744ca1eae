package com.bravano.vvportal.entity;

/**
 * The classroom through which a user has a book (rel_user_class_book row).
 */
public class UserClassBookRel {
    public int userId;
    public int bookId;
    public int bookCompanyId;
    public int classroomId;

    /**
     * Unlike ClassBookRel, the row names the user as well as the classroom and book.
     */
    public UserClassBookRel(int userId, int bookId, int bookCompanyId, int classroomId) {
        this.userId = userId;
        this.bookId = bookId;
        this.bookCompanyId = bookCompanyId;
        this.classroomId = classroomId;
    }
}
