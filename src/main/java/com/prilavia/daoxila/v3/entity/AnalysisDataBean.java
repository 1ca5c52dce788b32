package com.prilavia.daoxila.v3.entity;

/**
 * One titled total; total is a String, so parse it before doing arithmetic.
 */
public class AnalysisDataBean {

    public String title;
    public String total;//累计展现次数 累计浏览次数 累计获取线索

}
