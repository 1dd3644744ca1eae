/*
 * Serializable record of one resource. Each instance predicate tests state or type against one
 * fixed number.
 */
package com.bravano.vvportal.course;

import java.io.Serializable;

public class ResourceInfo implements Serializable {
    public int id;
    public int type;
    public String title;
    public String url;
    public int order;
    public int size;
    public int state;

    /**
     * Parameter order differs from field order: url comes last, after state.
     */
    public ResourceInfo(int id, int type, String title, int order, int size, int state, String url) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.order = order;
        this.size = size;
        this.state = state;
        this.url = url;
    }

    public boolean isStateFour() {
        return this.state == 4;
    }

    public boolean isStateThree() {
        return this.state == 3;
    }

    public boolean isStateTwo() {
        return this.state == 2;
    }

    public boolean isStateOne() {
        return this.state == 1;
    }

    public boolean isTypeOne() {
        return this.type == 1;
    }

    public boolean isTypeTwo() {
        return this.type == 2;
    }

    public boolean isTypeThree() {
        return this.type == 3;
    }

    /**
     * Unlike isTypeOne to isTypeThree, this takes the type as an argument, so it works without an
     * instance; 4 is the only value it accepts.
     */
    public static boolean isLocalType(int type) {
        return type == 4;
    }
}
