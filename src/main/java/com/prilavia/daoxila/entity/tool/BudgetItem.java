/*
 * Pairs a name with a double budget amount.
 */
package com.prilavia.daoxila.entity.tool;

import java.io.Serializable;

public class BudgetItem implements Serializable {
    public String name;
    public double budget;
    /**
     * Marked transient, so Java serialization skips isChoose and realCost; after deserializing,
     * they read false and 0.
     */
    public transient boolean isChoose;
    // 当前费用,这里其实是计算出来的
    public transient float realCost;
}
