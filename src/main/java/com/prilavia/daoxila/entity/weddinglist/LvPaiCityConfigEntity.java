/*
 * Combines the background, slogan and number strings, avatar and tag string lists, and one nested
 * LvPaiCityWeatherEntity.
 */
package com.prilavia.daoxila.entity.weddinglist;

import java.util.List;

public class LvPaiCityConfigEntity {
	public String background;
	public String slogan;
	public String number;
	public List<String> avatars;
	public List<String> tags;
	public LvPaiCityWeatherEntity weather;
}
