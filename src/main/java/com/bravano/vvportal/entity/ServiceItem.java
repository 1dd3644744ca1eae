package com.bravano.vvportal.entity;

import java.io.Serializable;

/** A school service entry (service row); entries of one type form one group. */
public class ServiceItem implements Serializable {
    public int id;
    public int type;
    public String name;
    /**
     * The icon's address as given with the service row.
     */
    public String iconUrl;
    public String url;
}
