/*
 * Base class for CostItem and IncomeItem; both inherit id, type and picUrl, and their argument
 * constructors set type.
 */
package com.prilavia.daoxila.entity.tool;

import java.io.Serializable;

public class RecordBaseItem implements Serializable {
    public String id;
    public int type;
    public String picUrl;
}
