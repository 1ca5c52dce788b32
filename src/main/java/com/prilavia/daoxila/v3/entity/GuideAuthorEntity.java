/*
 * An author profile shared by the guide entities. Every field, including flags such as isFocus, is
 * a string.
 */
package com.prilavia.daoxila.v3.entity;

public class GuideAuthorEntity {

    public String identity;
    public String name;
    public String id;
    public String isClaim;
    public String storeID;
    public String categoryID;
    public String headPic;
    public String isFocus;
}
