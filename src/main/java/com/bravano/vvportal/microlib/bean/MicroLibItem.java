package com.bravano.vvportal.microlib.bean;

/** An item of a micro-library page, as DataCacheFragment caches it. */
public class MicroLibItem {
}
