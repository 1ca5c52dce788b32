/*
 * One entry of a fans or follow list, with user details and follow, claim and time fields.
 */
package com.prilavia.daoxila.entity.guide;

public class FansFollowEntity {

    public String headPic;
    public String nickName;
    public String identity;
    public String huguan;
    public String userID;
    /**
     * 是否可关注
     */
    public String isFollow;
    /**
     * 是否认证
     */
    public String isClaim;
    /**
     * 关注时间
     */
    public String followTime;

}
