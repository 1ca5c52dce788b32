/*
 * Holds a freight id, freight_name and delivery_code; it is Serializable because OrderDetailEntity
 * embeds it.
 */
package com.prilavia.daoxila.entity.my;

import java.io.Serializable;

/**
 * 物流信息实体类
 */

public class FreightEntity implements Serializable {
    public String id;
    public String freight_name;
    public String delivery_code;
}
