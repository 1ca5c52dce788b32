/*
 * Holds five payment result strings (timestamp, sign, partnerid, noncestr, prepayid), each kept as
 * plain text with no checks.
 */
package com.prilavia.daoxila.entity.mall;

/**
 * 微信支付返回结果类实体类
 */

public class WxPayResultEntity {

    public String timestamp;
    public String sign;
    public String partnerid;
    public String noncestr;
    public String prepayid;
}
