package com.prilavia.daoxila.entity.guide;

public class PersonPageEntity {
    /**
     * userID :
     * headPic :
     * nickName :
     * identity : 2
     * huguan: 互关成功
     * storeID :
     * sellerID :
     * isFollow：是否关注 -2.自己 0未关注 1已关注
     * fansNum：粉丝数
     * followNum：关注数
     * categoryId：栏目id（红娘）
     * store_name：商家名称
     * footprintsNum：足迹数
     * likeNum：点赞数
     */
    public String userID;
    public String headPic;
    public String nickName;
    public String identity;
    public String huguan;
    public String storeID;
    public String sellerID;
    /**
     * "-2" marks the user's own page, so check for it before treating any value other than "1" as
     * not followed.
     */
    public String isFollow;
    public String fansNum;
    public String followNum;
    public String categoryId;
    public String store_name;
    public String footprintsNum;
    public String likeNum;
}
