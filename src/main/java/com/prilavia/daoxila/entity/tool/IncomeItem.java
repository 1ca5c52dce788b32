/*
 * Extends RecordBaseItem like CostItem, adding name, source, remark, createTime, images, userID
 * and a long money amount.
 */
package com.prilavia.daoxila.entity.tool;

import java.io.Serializable;
import java.util.List;

public class IncomeItem extends RecordBaseItem implements Serializable {
    public String userID;
    public String name;
    public long money;
    public String source;
    public String remark;
    public String createTime;
    public List<String> images;

    public IncomeItem() {
        super();
    }

    /**
     * Sets the inherited type plus money and source; id, picUrl and all other object fields stay
     * null.
     */
    public IncomeItem(int type, long money, String source) {
        super();
        this.type = type;
        this.money = money;
        this.source = source;
    }


}
