/*
 * Every value, including temperature, humidity and aqi, is stored as an unparsed String.
 */
package com.prilavia.daoxila.entity.weddinglist;

public class LvPaiCityWeatherEntity {
	public String wid;
	public String temperature;
	public String direct;
	public String power;
	public String humidity;
	public String aqi;
	public String info;
}
