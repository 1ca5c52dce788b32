/*
 * Holds a city name, its city code and spell, all set once through the constructor.
 */
package com.prilavia.daoxila.entity.db_entity;

public class CityDb {

    public String cityName;
    public String cityCode;
    public String spell;

    public CityDb(String cityName, String cityCode, String spell) {
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.spell = spell;
    }
}
