/*
 * Integer tags recording which screen a goods item was opened from, valued 1 through 4.
 */
package com.prilavia.daoxila.constants;

public class GoodsFromConstant {
    public static final int FROM_HOME = 1;//商品来自首页
    public static final int FROM_MY_COLLECTION = 2;//商品来自我的--收藏夹
    public static final int FROM_MARKETING_TOOL = 3;//商品来自营销工具
    public static final int FROM_SELECT_PACKAGE = 4;//商品来自商家的所有套系
}
