/*
 * Holds a city record of four strings and makes it Parcelable. It writes them and reads them back
 * in the same order: p, c, sc, cityCode.
 */
package com.prilavia.daoxila.entity.db_entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CityDataBean implements Parcelable {

    public String p;
    public String c;
    public String sc;
    public String cityCode;

    public CityDataBean() {
    }

    /**
     * Must read in exactly the order writeToParcel writes; swapping two reads would put each value
     * into the wrong field.
     */
    protected CityDataBean(Parcel in) {
        p = in.readString();
        c = in.readString();
        sc = in.readString();
        cityCode = in.readString();
    }

    public static final Creator<CityDataBean> CREATOR = new Creator<CityDataBean>() {
        @Override
        public CityDataBean createFromParcel(Parcel in) {
            return new CityDataBean(in);
        }

        @Override
        public CityDataBean[] newArray(int size) {
            return new CityDataBean[size];
        }
    };

    /**
     * Returns 0 because only strings are written and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(p);
        dest.writeString(c);
        dest.writeString(sc);
        dest.writeString(cityCode);
    }
}
