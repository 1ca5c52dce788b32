/*
 * Adds wedding dress parameters to the shared goods detail fields: a simple block of two strings
 * and a detail block of four string maps.
 */
package com.prilavia.daoxila.v3.entity.seller;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Description   : 婚纱/礼服详情参数实体类
 */
public class ParamsWeddingDress extends GoodsDetailBaseEntity {

    public SimpleWeddingDressParams goodsSimpleAttr; //婚纱/礼服简单参数(名字&&内容)
    public DetailWeddingDressParams goodsDetailAttr; //婚纱/礼服 详情页参数
    public static class SimpleWeddingDressParams implements Serializable {
        public String fuzhuang;  //服装
        public String mianfeishisha; //免费试纱

    }

    public static class DetailWeddingDressParams implements Serializable {
        public HashMap<String,String> fuzhuangxiangqing;
        public HashMap<String,String> fuwufangshi;
        public HashMap<String,String> xinniangshisha;
        public HashMap<String,String> buchongshuoming;


        /**
         * True only when all four maps are null; an empty map still counts as present, so the
         * result is then false.
         */
        public boolean isNoData() {
            if (fuzhuangxiangqing == null && fuwufangshi == null && xinniangshisha == null && buchongshuoming == null  ) {
                return true;
            } else {
                return false;
            }

        }
    }


}
