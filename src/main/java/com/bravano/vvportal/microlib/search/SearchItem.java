package com.bravano.vvportal.microlib.search;

/** A micro-library search entry, as DataCacheFragment keeps it. */
public class SearchItem {
}
