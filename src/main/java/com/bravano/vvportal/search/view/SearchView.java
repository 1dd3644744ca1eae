package com.bravano.vvportal.search.view;

/** The viewer's in-book search panel kept across recreation. */
public class SearchView {
}
