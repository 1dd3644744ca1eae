package com.bravano.vvportal.model;

/**
 * A book a classroom uses (classroom_book row).
 */
public class ClassroomBook {
    public int id;
    public String idf;
    public int companyId;
    public String companyIdf;
    public String name;
    public String author;
    public String coverUrl;
    /**
     * type and kind are separate columns, and neither is checked here.
     */
    public int type;
    public int kind;
}
