/*
 * Flat string record joining a user's fields with a store's name, id and text, plus form, dataID,
 * cityCode, title and content.
 */
package com.prilavia.daoxila.entity.home;

public class HomeNewComment {

    public String userId;
    public String userName;
    public String userText;
    public String storeName;
    public String cid;
    public String storeText;
    public String storeId;
    public String form;
    public String dataID;
    public String cityCode;
    public String headPic;
    public String title;
    public String content;
}
