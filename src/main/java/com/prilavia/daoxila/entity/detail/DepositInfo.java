/*
 * Groups the selectable deposits with button text and two flags; hasPayDeposit uses "0" when
 * payment is not supported and "1" when it is.
 */
package com.prilavia.daoxila.entity.detail;

import java.io.Serializable;
import java.util.List;

public class DepositInfo implements Serializable {
    /**
     * 可多选定金列表
     */
    public List<DepositEntity> depositList;

    /**
     * 定金按钮文案
     */
    public String depositBtnTips;

    /**
     * 是否支持自定义定金
     */
    public String depositType;

    /**
     * 是否可支付定金（0：不支持支付，1：支持支付）
     */
    public String hasPayDeposit;

}
