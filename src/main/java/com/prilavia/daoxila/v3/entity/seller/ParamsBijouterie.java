/*
 * Adds jewelry parameters to the shared goods detail fields: a simple block with two strings, and
 * a detail block of eight strings that can report whether all of them are empty.
 */
package com.prilavia.daoxila.v3.entity.seller;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Description   : 珠宝详情参数实体类
 */
public class ParamsBijouterie extends GoodsDetailBaseEntity {

    public SimpleBijouterieParams goodsSimpleAttr;
    public DetailBijouterieParams goodsDetailAttr;


    public static class DetailBijouterieParams implements Serializable {
        public String  shoumaifangshi; //售卖方式
        public String  caizhi;         //材质
        public String  zhongliang;     // 总重
        public String  zhengshu;
        public String  qitacanshu;
        public String  zengsong ;      // 赠送项目
        public String  buchongshuoming;  // 补充说明
        public String  zuanzhong;

        /**
         * Returns true only when all eight strings are null or empty, since TextUtils.isEmpty
         * treats both alike. A single non-empty field, say caizhi set and the rest null, gives
         * false.
         */
        public boolean isNoData() {
            if (TextUtils.isEmpty(shoumaifangshi) && TextUtils.isEmpty(caizhi) && TextUtils.isEmpty(zhongliang)
                    && TextUtils.isEmpty(zhengshu) && TextUtils.isEmpty(qitacanshu) && TextUtils.isEmpty(zengsong)
                    && TextUtils.isEmpty(buchongshuoming) && TextUtils.isEmpty(zuanzhong)) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static class SimpleBijouterieParams implements Serializable {

        public String caizhi;  //材质
        public String zhongliang;  //总重

    }






}
