/*
 * Groups cart items under baobei with a tips string, an int count and a sum kept as a String.
 */
package com.prilavia.daoxila.entity.mall;

import java.util.ArrayList;

public class CartDataEntity {
    public String tips;
    public int count;
    public String sum;

    public ArrayList<WareInCart> baobei;
}
