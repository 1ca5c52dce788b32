/*
 * Wraps a list of GoodsFineNormal blocks in a single field named list.
 */
package com.prilavia.daoxila.v3.entity.seller;

import java.util.ArrayList;

public class GoodsFinePicsEntity {
    public ArrayList<GoodsFineNormal> list;

}
