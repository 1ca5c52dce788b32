/*
 * Bundles one Budget with a list of CostItem entries; both types are Serializable.
 */
package com.prilavia.daoxila.entity.tool;

import java.io.Serializable;
import java.util.List;

public class Assigned implements Serializable {
    public Budget budget;
    public List<CostItem> expendList;


    /**
     * Static nested, so it can be built without an Assigned; money here is a float, while
     * CostItem.money is a long.
     */
    public static class Budget implements Serializable {
        public int id;
        public int userID;
        public float money;
        public String allocation;
        public String updateTime;
        public int type;
        public String createTime;
    }
}
