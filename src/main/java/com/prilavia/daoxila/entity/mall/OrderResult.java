/*
 * Carries order_id together with order_no, where CreatedOrder carries order_id alone.
 */
package com.prilavia.daoxila.entity.mall;

/**
 * 创建订单返回实体类
 */

public class OrderResult {
    public String order_id;
    public String order_no;
}
