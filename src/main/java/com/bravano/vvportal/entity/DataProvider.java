package com.bravano.vvportal.entity;

/** Kept by DataCacheFragment for the store pages. */
public class DataProvider {
}
