/*
 * Adds banquet hall parameters to the shared goods detail fields inherited from
 * GoodsDetailBaseEntity. The detail block is a nested serializable class of string fields plus a
 * facilities list.
 */
package com.prilavia.daoxila.v3.entity.seller;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description   : 婚宴酒店的详情页参数实体类
 */
public class ParamsBanquetHall extends GoodsDetailBaseEntity {
    public DetailBanquetHallParams goodsDetailAttr; // 详情参数
    /**
     * Typed as Object because this category has no simple parameters, so any value placed here has
     * no fixed shape.
     */
    public Object goodsSimpleAttr;                 // 简单参数，婚宴酒店没有简单参数



    public static class DetailBanquetHallParams implements Serializable {
        public String floor;          // 楼层
        public String floorHall;      // 层高
        public String styles;         // 风格
        public String pillar;         // 柱子
        /**
         * Fees and table counts are strings, so parse them before doing arithmetic.
         */
        public String minConsume;     // 最低消费金额
        public String serviceFee;     // 服务费
        public String corkageFee;     // 开瓶费
        public String area;          // 面积
        public String venueFee;      // 场地费
        public String tableType;     // 桌子类别
        public String bestTableNumber;  // 最佳桌数
        public String maxTableNumber;   // 最大桌数
        public String weddingAdmission; // 婚礼入场
        public String hallHigh;        // 层高
        public ArrayList<String> facilities;    // 设施
    }



}
