/*
 * A plain string record of an id, categoryId, name and picture URL.
 */
package com.prilavia.daoxila.entity.home;

public class GuideCategotyEntity {
    public String categoryId;
    public String name;
    public String picUrl;
    public String id;
}
