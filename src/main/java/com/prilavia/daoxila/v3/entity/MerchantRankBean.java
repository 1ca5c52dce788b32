/*
 * Holds one rank entry as four strings: rank, rank id, score and title.
 */
package com.prilavia.daoxila.v3.entity;

public class MerchantRankBean {

    public String rank;//套系数量区间
    public String rankId;//及别
    public String score;//marketing_score|hardware_score|material_score|service_score|cases_score 套系数量区间|级别|营销度|硬件|物料|服务|案例。
    public String title;//案例数量区间


}
