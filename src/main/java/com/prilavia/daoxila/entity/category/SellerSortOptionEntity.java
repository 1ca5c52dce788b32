/*
 * Pairs a sort option's display text with the value that stands for it.
 */
package com.prilavia.daoxila.entity.category;

/**
 * 综合排序、智能排序...etc
 */
public class SellerSortOptionEntity {

    /**
     * 排序文本
     */
    public String name;
    /**
     *排序值
     */
    public String value;

    /**
     * Both fields are stored exactly as given; null is not checked.
     */
    public SellerSortOptionEntity(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
