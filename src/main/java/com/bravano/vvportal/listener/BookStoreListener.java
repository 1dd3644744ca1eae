package com.bravano.vvportal.listener;

/** One of the store's listener slots (PageAdapter, DataCacheFragment); the store activity fills it. */
public interface BookStoreListener {
}
