package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for AMap's place-search result item (the search service can't be reached here): a
 * place with its point and address parts, passed back to the caller as a Parcelable extra.
 */
public class PoiItemV2 implements Parcelable {
    private final String title;
    private final LatLonPoint latLonPoint;
    private final String snippet;
    private String cityName;
    private String adName;
    private String business;

    /**
     * poiId is dropped, unlike AMap's PoiItemV2, which keeps it for getPoiId; cityName, adName and
     * business stay null except when read back from a parcel.
     */
    public PoiItemV2(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAdName() {
        return adName;
    }

    public String getBusiness() {
        return business;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeParcelable(latLonPoint, flags);
        dest.writeString(snippet);
        dest.writeString(cityName);
        dest.writeString(adName);
        dest.writeString(business);
    }

    public static final Creator<PoiItemV2> CREATOR = new Creator<PoiItemV2>() {
        @Override
        public PoiItemV2 createFromParcel(Parcel source) {
            String title = source.readString();
            LatLonPoint point = source.readParcelable(LatLonPoint.class.getClassLoader());
            PoiItemV2 item = new PoiItemV2(null, point, title, source.readString());
            item.cityName = source.readString();
            item.adName = source.readString();
            item.business = source.readString();
            return item;
        }

        @Override
        public PoiItemV2[] newArray(int size) {
            return new PoiItemV2[size];
        }
    };
}
