/*
 * Holds one topic navigation item: id, type, name, update time, weight and image.
 */
package com.prilavia.daoxila.v3.entity;

public class TopicNavEntity {
    public String id;
    public String type;
    public String name;

    public String updateTime;
    public String weight; // 排序权重 越大越靠前
    public String navImg;
}
