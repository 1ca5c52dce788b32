package com.prilavia.daoxila.v3.entity;

public class MerchantServicesTagBean {

    /**
     * One shape serves both kinds named in the field comments, and tagId is a string.
     */
    public String tagId;//工艺id 菜品id
    public String tagName;//工艺名字 菜品名字
}
