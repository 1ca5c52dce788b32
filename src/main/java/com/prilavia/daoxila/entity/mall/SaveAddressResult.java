/*
 * Holds a msg string and an id string, so the id here is text even though AddressEntity.id is an
 * int.
 */
package com.prilavia.daoxila.entity.mall;

/**
 * 保存地址返回信息
 */

public class SaveAddressResult {

    public String msg;
    public String id;
}
