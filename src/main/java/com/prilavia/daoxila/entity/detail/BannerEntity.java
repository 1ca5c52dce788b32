/*
 * Describes one banner item (video URL, VR URL, picture URL and type) and can be passed both as a
 * Parcelable and as a Serializable.
 */
package com.prilavia.daoxila.entity.detail;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BannerEntity implements Parcelable, Serializable {

    /**
     * videoUrl :
     * vrUrl :
     * picUrl :
     * type : 1
     */

    public String videoUrl;
    public String vrUrl;
    public String picUrl;
    public String type;


    public BannerEntity() {
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them, so the two methods must
     * be changed together.
     */
    protected BannerEntity(Parcel in) {
        videoUrl = in.readString();
        vrUrl = in.readString();
        picUrl = in.readString();
        type = in.readString();
    }


    /**
     * Android uses this to rebuild single instances, and typed arrays of them, from a Parcel.
     */
    public static final Creator<BannerEntity> CREATOR = new Creator<BannerEntity>() {
        @Override
        public BannerEntity createFromParcel(Parcel in) {
            return new BannerEntity(in);
        }

        @Override
        public BannerEntity[] newArray(int size) {
            return new BannerEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoUrl);
        dest.writeString(vrUrl);
        dest.writeString(picUrl);
        dest.writeString(type);
    }

}
