/*
 * Summarises one order for a list, repeating most status and amount fields of OrderDetailEntity
 * plus delivery_id, but without address or freight.
 */
package com.prilavia.daoxila.entity.mall;

import java.io.Serializable;
import java.util.List;

/**
 * 我的订单——订单列表
 */

public class OrderInfoEntity implements Serializable {
    public String order_id;
    public String order_no;
    public String distribution_status;
    public String pay_status;
    public String order_status;
    public String order_amount;
    public String real_amount;
    public String create_time;
    public String pay_type;
    public String real_freight;
    public String deposit;
    public String payable_amount;
    public String payable_freight;

    public String delivery_id;

    public String sname;

    /**
     * Reuses GoodsInfoEntity, so list rows and the detail view share one goods line type.
     */
    public List<GoodsInfoEntity> goods_info;
}
