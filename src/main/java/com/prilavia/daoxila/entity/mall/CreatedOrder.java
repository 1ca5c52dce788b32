/*
 * Holds only order_id, where OrderResult carries order_id together with order_no.
 */
package com.prilavia.daoxila.entity.mall;

/**
 * 创建订单信息实体类
 */

public class CreatedOrder {
    public String order_id;
}
