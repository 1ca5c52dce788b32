/*
 * Extends WeddingPhotoSetEntity with six String fields, each with a plain setter; because the
 * fields are also public, a setter call and a direct write have the same effect.
 */
package com.prilavia.daoxila.entity.weddinglist;

public class TravelPhotoSeriesEntity extends WeddingPhotoSetEntity {
	public String bigType;
	public String oriPrice;
	public String placeStr;
	public String seriesLightspot;
	/**
	 * includeHotel and includePlane are text, not booleans, so callers compare them as strings.
	 */
	public String includeHotel;
	public String includePlane;
	
	public void setBigType(String bigType) {
		this.bigType = bigType;
	}
	public void setOriPrice(String oriPrice) {
		this.oriPrice = oriPrice;
	}
	public void setPlaceStr(String placeStr) {
		this.placeStr = placeStr;
	}
	public void setSeriesLightspot(String seriesLightspot) {
		this.seriesLightspot = seriesLightspot;
	}
	public void setIncludeHotel(String includeHotel) {
		this.includeHotel = includeHotel;
	}
	public void setIncludePlane(String includePlane) {
		this.includePlane = includePlane;
	}
	
	
}
