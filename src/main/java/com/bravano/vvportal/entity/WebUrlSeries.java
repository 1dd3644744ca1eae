/*
 * A plain holder linking a web link to a series and a service, with an order.
 */
package com.bravano.vvportal.entity;

/**
 * A rel_web_url_series row.
 */
public class WebUrlSeries {
    public int webUrlId;
    public int seriesId;
    public int serviceId;
    public int serviceType;
    public int webOrder;
}
