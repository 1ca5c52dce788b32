/*
 * Holds order, distribution and pay status plus deposit as strings, using camelCase names unlike
 * the snake_case fields of the order entities.
 */
package com.prilavia.daoxila.entity.mall;

import java.io.Serializable;

/**
 * 订单状态实体类
 */

public class OrderStatusEntity implements Serializable {
    public String orderStatus;
    public String distributionStatus;
    public String payStatus;
    public String deposit;
}
