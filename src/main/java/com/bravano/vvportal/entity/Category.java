/*
 * A plain holder for one store category row: id, channel, name, book count and cover.
 */
package com.bravano.vvportal.entity;

import java.io.Serializable;

/** A store category (category_new row). */
public class Category implements Serializable {
    public int id;
    public int channelId;
    public String name;
    public int bookCount;
    public String coverUrl;
}
