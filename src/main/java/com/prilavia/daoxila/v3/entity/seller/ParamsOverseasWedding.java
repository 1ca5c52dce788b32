/*
 * Adds overseas wedding parameters to the shared goods detail fields: a simple block of two
 * strings and a detail block of seven string maps.
 */
package com.prilavia.daoxila.v3.entity.seller;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Description   : 海外婚礼详情参数实体类
 */
public class ParamsOverseasWedding extends GoodsDetailBaseEntity {

    public SimpleOverseasWeddingParams goodsSimpleAttr;
    public DetailOverseasWeddingParams goodsDetailAttr;


    public static class SimpleOverseasWeddingParams implements Serializable {
        public String bendijiaotong;  //本地交通
        public String qianzheng; //签证

    }




    public static class DetailOverseasWeddingParams implements Serializable {
        /**
         * Each map holds string keys and string values for one section.
         */
        public HashMap<String,String> xingcheng;

        public HashMap<String,String> jiudian;
        public HashMap<String,String> changdifuwu;
        public HashMap<String,String> hunlifuwu;
        public HashMap<String,String> hunshalifu;

        public HashMap<String,String> miyue;
        public HashMap<String,String> buchong;

        /**
         * Returns true only when all seven maps are null. An empty but non-null map counts as
         * data, so xingcheng set to an empty map gives false.
         */
        public boolean isNoData() {
            if (xingcheng == null && jiudian == null && changdifuwu == null && hunlifuwu == null && hunshalifu == null &&  miyue == null && buchong == null) {
                return true;
            } else {
                return false;
            }

        }
    }



}
