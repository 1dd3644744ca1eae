package com.bravano.vvportal.entity.search;

/** One hit of an in-book search. */
public class SearchResult {
}
