/*
 * Groups a list of WeddingCaseEntity items under one title string.
 */
package com.prilavia.daoxila.v3.entity.seller;

import com.prilavia.daoxila.entity.common.WeddingCaseEntity;

import java.util.ArrayList;

/**
 * 商家详情页-案例实体类
 */
public class SellerCaseEntity {
    public String title;
    public ArrayList<WeddingCaseEntity> data;
}
