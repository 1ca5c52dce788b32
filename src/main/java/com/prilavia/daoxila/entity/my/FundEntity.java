/*
 * Pairs a total string with a list of FundItemInfoEntity records.
 */
package com.prilavia.daoxila.entity.my;

import java.util.List;

/**
 * 账户资金
 */

public class FundEntity {
    public String total;

    public List<FundItemInfoEntity> list;
}
