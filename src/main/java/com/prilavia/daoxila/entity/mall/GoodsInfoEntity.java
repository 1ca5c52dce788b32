/*
 * Describes one goods line of an order, with prices and quantity kept as strings. goods_spec nests
 * a GoodsSnapshotEntity, which must stay Serializable for this class to serialize.
 */
package com.prilavia.daoxila.entity.mall;

import java.io.Serializable;

/**
 * 订单详情——商品信息实体类
 */

public class GoodsInfoEntity implements Serializable {
    public String product_id;
    public String goods_id;
    public String img;
    public String goods_price;
    public String goods_nums;
    public String real_price;
    public GoodsSnapshotEntity goods_spec;
}
