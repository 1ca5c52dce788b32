/*
 * Wraps one sign_data string; unlike most mall entities, it is not Serializable.
 */
package com.prilavia.daoxila.entity.mall;

/**
 * 商城支付宝客户端支付用户验签数据实体类
 */

public class AliPayResultEntity {

    public String sign_data;
}
