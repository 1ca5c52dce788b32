/*
 * Holds name, goodsno and value strings, nested in GoodsInfoEntity.goods_spec.
 */
package com.prilavia.daoxila.entity.mall;

import java.io.Serializable;

/**
 * 商品快照信息
 */

public class GoodsSnapshotEntity implements Serializable {
    public String name;
    public String goodsno;
    public String value;
}
