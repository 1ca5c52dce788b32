/*
 * Adds party series parameters to the shared goods detail fields: a simple block of four strings
 * and a detail block of four maps and one string.
 */
package com.prilavia.daoxila.v3.entity.seller;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Description   : 婚礼策划套系详情参数实体类
 */
public class ParamsPartySeries extends GoodsDetailBaseEntity {

    public SimplePartySeriesParams goodsSimpleAttr;
    public DetailPartySeriesParams goodsDetailAttr;

    public static class SimplePartySeriesParams implements Serializable {
        public String zhuchiren; //主持人
        public String huazhuangshi;  //化妆师
        public String shexiangshi; //摄像师
        public String sheyingshi;  //摄影师

    }


    public static class DetailPartySeriesParams implements Serializable {
        public HashMap<String, String> team;
        public HashMap<String, String> hunlibuzhi;
        public String fuzengchanpin;
        public HashMap<String, String> daoju;
        public HashMap<String, String> huayi;

        /**
         * True only when all five fields are null. An empty map or an empty fuzengchanpin string
         * still counts as data, so the result is then false.
         */
        public boolean isNoData() {
            if (team == null && hunlibuzhi == null && daoju == null && huayi == null && fuzengchanpin == null) {
                return true;
            } else {
                return false;
            }
        }
    }


}
