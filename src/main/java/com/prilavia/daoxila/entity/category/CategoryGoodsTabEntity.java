package com.prilavia.daoxila.entity.category;

/**
 * One goods style tab of a category page (result.styles of search/statistics): the tab title and
 * the attribute value that its goods list filters on.
 */
public class CategoryGoodsTabEntity {

    private String name;
    private String key;

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }
}
