package com.prilavia.daoxila.entity.db_entity;

/**
 * Field names mirror the upper-case keys in the sample record above. CITY_CODE is text, e.g.
 * "420103".
 */
public class CityInfoEntity {

    /**
     * ID : 479
     * CITY_CODE : 420103
     * PROVINCE : 湖北
     * CITY : 武汉
     * DISTRICT : 硚口区
     * S_PROVINCE : 湖北
     * S_CITY : 武汉
     * CITY_SPELL : wuhan
     */

    public String ID;
    public String CITY_CODE;
    public String PROVINCE;
    public String CITY;
    public String DISTRICT;
    public String S_PROVINCE;
    public String S_CITY;
    public String CITY_SPELL;
}
