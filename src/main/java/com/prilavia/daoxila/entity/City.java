/*
 * Serializable city record; the constructor sets the name, code and pinyin, and status, id and tel
 * stay null until assigned directly.
 */
package com.prilavia.daoxila.entity;

import java.io.Serializable;

public class City implements Serializable {
    public String cityName;
    public String cityCode;
    public String pinyin;
    public String status;
    public String id;
    /** 电话 */
    public String tel;

    public City(String cityName, String cityCode, String pinyin) {
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.pinyin = pinyin;
    }

}
