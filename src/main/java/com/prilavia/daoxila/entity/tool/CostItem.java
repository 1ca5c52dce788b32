/*
 * Extends RecordBaseItem, so it also carries id, type and picUrl, and adds catagory, createTime,
 * remark, images, userID, a long money amount and a period string.
 */
package com.prilavia.daoxila.entity.tool;

import java.io.Serializable;
import java.util.List;

public class CostItem extends RecordBaseItem implements Serializable {
    public String catagory;
    public String createTime;
    public String remark;
    public List<String> images;
    public String userID;
    public long money;
    public String period;

    public CostItem() {
        super();
    }

    /**
     * Sets the inherited type plus money and period; id, picUrl and all other object fields stay
     * null.
     */
    public CostItem(int type, long money, String period) {
        super();
        this.type = type;
        this.money = money;
        this.period = period;
    }
}
