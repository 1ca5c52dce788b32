/*
 * Adds travel photo parameters to the shared goods detail fields: a simple block of four strings
 * and a detail block of six string maps.
 */
package com.prilavia.daoxila.v3.entity.seller;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Description   : 旅拍详情参数实体类
 */
public class ParamsTravelPhoto extends GoodsDetailBaseEntity {

    public SimpleTravelPhotoParams goodsSimpleAttr;
    public DetailTravelPhotoParams goodsDetailAttr;

    public static class SimpleTravelPhotoParams implements Serializable {
        /**
         * Day and photo counts are strings, so parse them before using them as numbers.
         */
        public String paishetianshu;  //拍摄天数
        public String paishezhangshu; //拍摄张数
        public String sheyingshi;  //摄影师
        public String xinniangzaoxing;  //新娘造型

    }


    public static class DetailTravelPhotoParams implements Serializable {


        public HashMap<String,String> style;
        public HashMap<String,String> scene;
        public HashMap<String,String> photo;
        public HashMap<String,String> product;
        public HashMap<String,String> team;
        public HashMap<String,String> others;


        /**
         * True only when all six maps are null. Emptiness is not checked, so a non-null empty
         * scene map alone makes it false.
         */
        public boolean isNoData() {
            if (style == null && scene == null && photo == null && product == null && team == null && others == null) {
                return true;
            } else {
                return false;
            }

        }
    }


}
