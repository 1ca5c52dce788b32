/*
 * Adds photo series parameters to the shared goods detail fields: a simple block of four strings
 * and a detail block of three string maps.
 */
package com.prilavia.daoxila.v3.entity.seller;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Description   : 婚纱摄影套系详情参数实体类
 */
public class ParamsPhotoSeries extends GoodsDetailBaseEntity {

    public SimplePhotoSeriesParams goodsSimpleAttr;
    public DetailPhotoSeriesParams goodsDetailAttr;

    public static class SimplePhotoSeriesParams implements Serializable {
        public String paishezhangshu;  //拍摄张数
        public String sheyingshi; //摄影师
        public String xinniangzaoxing;  //新娘造型
        public String jingxiu; //精修张数

    }


    public static class DetailPhotoSeriesParams implements Serializable {

        public HashMap<String,String> style;
        public HashMap<String,String> photo;
        public HashMap<String,String> product;


        /**
         * True only when photo, style and product are all null; any non-null map, even an empty
         * one, gives false.
         */
        public boolean isNoData() {
            if (photo == null && style == null && product == null) {
                return true;
            } else {
                return false;
            }

        }
    }


}
