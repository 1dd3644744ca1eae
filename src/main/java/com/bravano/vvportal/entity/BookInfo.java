package com.bravano.vvportal.entity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A series ("series" table): its books and its shelf state.
 */
public class BookInfo extends Book {
    /**
     * The books of the series; DownloadChecker reads their status.
     */
    public ArrayList<Book> books = new ArrayList<>();
    public ArrayList<String> seriesIds = new ArrayList<>();
    public HashMap<Integer, Integer> indexMap;
    public int progress;
    public int itemAddBookCount;
}
