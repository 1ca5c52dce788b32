/*
 * Keeps three separate BudgetItem lists, weddingList, beforeList and afterList, and each one stays
 * null until it is assigned.
 */
package com.prilavia.daoxila.entity.tool;

import java.io.Serializable;
import java.util.List;

public class BudgetAssigned implements Serializable {
    public List<BudgetItem> weddingList;
    public List<BudgetItem> beforeList;
    public List<BudgetItem> afterList;
}
