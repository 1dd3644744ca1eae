package com.bravano.vvportal.reader.book.annotation.model;

import java.io.Serializable;

/** An annotation drawn on a page of a page book. */
public class PageAnnotation implements Serializable {
}
