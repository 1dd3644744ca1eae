package com.bravano.vvportal.entity;

/** The matches of an in-book search on one page. */
public class SearchMatch {
}
