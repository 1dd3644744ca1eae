/*
 * Links a classroom to one book and its company; the constructor leaves id at 0, so a new link
 * carries no row id.
 */
package com.bravano.vvportal.entity;

/**
 * A book of a classroom (rel_class_book row).
 */
public class ClassBookRel {
    public int id;
    public int classroomId;
    public int bookId;
    public int bookCompanyId;

    public ClassBookRel(int classroomId, int bookId, int bookCompanyId) {
        this.classroomId = classroomId;
        this.bookId = bookId;
        this.bookCompanyId = bookCompanyId;
    }
}
