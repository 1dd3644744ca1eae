package com.bravano.vvportal.entity;

import java.io.Serializable;

/** A school or class message (message row). */
public class MessageItem implements Serializable {
    public int id;
    public String title;
    public String content;
    public String url;
    /**
     * The time as given with the message row.
     */
    public long time;
}
