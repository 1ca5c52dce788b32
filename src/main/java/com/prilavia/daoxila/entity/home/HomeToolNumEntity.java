/*
 * Per-user string counters: collectNum, fundNum, orderNum, incomeAndExpNum and invitationNum.
 */
package com.prilavia.daoxila.entity.home;

public class HomeToolNumEntity {
    public String userID;
    public String collectNum;
    public String fundNum;
    public String orderNum;
    public String incomeAndExpNum;
    public String invitationNum;

}
