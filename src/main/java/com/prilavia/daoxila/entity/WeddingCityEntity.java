package com.prilavia.daoxila.entity;

import java.util.List;

/**
 * The city list answer: every city and the hot ones.
 */
public class WeddingCityEntity {
    public List<City> cityList;
    public List<City> hotCityList;
}
