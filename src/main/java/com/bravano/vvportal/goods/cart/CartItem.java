/*
 * A mutable holder that pairs a goods entry with a quantity and a selected flag; the constructor's
 * checked argument sets selected.
 */
package com.bravano.vvportal.goods.cart;

import com.bravano.vvportal.entity.Goods;

public class CartItem {
    public boolean selected;
    public Goods goods;
    public int quantity;

    public CartItem(Goods goods, int quantity, boolean checked) {
        this.selected = checked;
        this.goods = goods;
        this.quantity = quantity;
    }
}
