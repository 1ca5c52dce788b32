package com.prilavia.daoxila.v3.im;

/**
 * 发送的商品类型 或 商户的类型
 */

public interface CustomAttachmentType {//类型分别为：0=发送商品列表，1=发送场地列表，2=发送商品单个信息，3=发送场地单个信息，4发送案例列表，5发送案例单个信息
    //IM应用的类型
    //0:发送商品列表
    int TYPE_IM_GOODS = 0x0;

    //1:发送场地列表
    int TYPE_IM_BANQUET_HALL = 0x01;

    //2:发送商品单个信息
    int TYPE_IM_GOODS_LINK = 0x02;
    //3:发送场地单个信息
    int TYPE_IM_BANQUET_HALL_LINK = 0x03;

    //4:发送案例列表
    int TYPE_IM_CASE = 0x04;

    //5:发送案例单个信息
    int TYPE_IM_CASE_LINK = 0x05;

    //6:商家活动
    int TYPE_IM_SALE_ACTIVITY = 0x06;

    //7：咨询助手 ，向用户发送的欢迎信息
    int TYPE_IM_WELCOME_MSG = 0x07;

    /**
     * These numbers are read off the wire. A new type needs a case in both CustomAttachParser and
     * the digest switch in RecentChatListFragment, or it parses to null and shows an empty digest.
     */
    int TYPE_IM_BAIHEZI_GUIDE = 0x08; //咨询助手，百合子指南
    int TYPE_IM_BAIHEZI_GOODS = 0x09; //咨询助手，百合子推荐商品
}
