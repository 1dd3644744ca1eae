package com.bravano.vvportal.entity;

/**
 * A book's configuration, paired with its change event in {@link com.bravano.vvportal.worker.DataPair}.
 */
public class BookConfig {
}
