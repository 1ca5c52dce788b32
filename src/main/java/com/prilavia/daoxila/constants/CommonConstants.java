package com.prilavia.daoxila.constants;

/**
 * 一些公共常量定义
 */
public class CommonConstants {
    //北京的城市代码
    public final static String BEIJING_CITY_CODE = "110000";
    //上海的城市代码
    public final static String SHANGHAI_CITY_CODE = "310000";
    //西安的城市代码
    public final static String XIAN_CITY_CODE = "610100";
}
