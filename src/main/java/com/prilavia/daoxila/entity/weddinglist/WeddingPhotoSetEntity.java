package com.prilavia.daoxila.entity.weddinglist;

/**
 * A wedding photo set (series); TravelPhotoSeriesEntity adds the travel-series fields.
 */
public class WeddingPhotoSetEntity {
}
