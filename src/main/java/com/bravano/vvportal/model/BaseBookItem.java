package com.bravano.vvportal.model;

import java.io.Serializable;

/**
 * What a single book and a series share: the id and the type (see BookTypeChecker).
 */
public class BaseBookItem implements Serializable {
    /**
     * These fields are serialized, and any field a subclass adds must be serializable as well.
     */
    public int id;
    public int type;
}
