/*
 * Holds one order's full detail: status codes, amounts, recipient and address, its goods lines and
 * freight info. Amounts stay strings, so any arithmetic needs parsing first.
 */
package com.prilavia.daoxila.entity.mall;

import com.prilavia.daoxila.entity.my.FreightEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情实体类
 */

public class OrderDetailEntity implements Serializable {
    public String create_time;
    public String order_id;
    public String order_no;
    public String order_amount;
    public String distribution_status;
    public String pay_status;
    public String order_status;
    public String pay_time;
    public String pay_type;
    public String real_amount;
    public String real_freight;
    public String deposit;
    public String trade_no;
    public String postscript;
    public String mobile;
    public String accept_name;
    public String address;
    public String payable_amount;
    public String payable_freight;

    public String sname;

    /**
     * GoodsInfoEntity and FreightEntity are both Serializable, which Java serialization of this
     * class requires of every non-transient field value.
     */
    public List<GoodsInfoEntity> goods_info;

    //物流信息
    public FreightEntity freight;
}
