package com.bravano.vvportal.entity;

import java.io.Serializable;

/** A book bought by the member (purchase row of the main database). */
public class PurchaseItem implements Serializable {
    public int bookId;
    public int type;
    public int subId;
    public int categoryId;
    public String currency;
    public String price;
    /**
     * The time as given with the purchase row.
     */
    public long purchaseTime;
}
