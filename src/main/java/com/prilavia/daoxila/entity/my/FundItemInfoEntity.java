/*
 * Holds one fund record with both addTime and create_time and the identifiers id, user_id, sid and
 * gid. Every field is a string, so numeric or date use needs parsing.
 */
package com.prilavia.daoxila.entity.my;

public class FundItemInfoEntity {
    public String id;
    public String user_id;
    public String fund;
    public String type;
    public String status;
    public String addTime;
    public String create_time;
    public String goodsName;
    public String storeName;
    public String sid;
    public String gid;
    public String fundName;
    public String platform;
}
