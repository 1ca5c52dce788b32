/*
 * A booking-schedule block: title, summary message and status text.
 */
package com.prilavia.daoxila.entity.detail;

public class Subscribe {

    /**
     * 预约排期标题
     */
    public String title;
    /**
     * 预约排期信息概述
     */
    public String message;
    /**
     * 预约信息
     */
    public String status;

}
