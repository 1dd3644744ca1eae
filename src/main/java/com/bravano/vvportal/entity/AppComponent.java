package com.bravano.vvportal.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** One component of a store page. */
public class AppComponent implements Serializable {
    public int type;
    public int pagerPosition;
    /**
     * Starts as an empty list.
     */
    public ArrayList<BookInfo> books = new ArrayList<>();
}
