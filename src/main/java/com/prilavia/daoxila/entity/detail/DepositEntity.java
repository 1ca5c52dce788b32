/*
 * One deposit choice: the deposit amount as a string plus its tip text.
 */
package com.prilavia.daoxila.entity.detail;

import java.io.Serializable;

public class DepositEntity implements Serializable {
    /**
     * 定金
     */
    public String deposit;
    /**
     * 文案
     */
    public String tips;

}
