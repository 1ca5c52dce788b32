/*
 * A six-string page record that Android can pass between components as a Parcelable. writeToParcel
 * and the private Parcel constructor move the fields in one shared order.
 */
package com.prilavia.daoxila.entity.invitation;

import android.os.Parcel;
import android.os.Parcelable;

public class InvitationSinglePageEntity implements Parcelable {
    public String pageID;
    public String pageType;
    public String tID;
    public String imageCount;
    public String picUrl;
    public String zipUrl;

    public InvitationSinglePageEntity() {

    }

    /**
     * The framework uses this to rebuild instances from a Parcel and to create typed arrays of a
     * given size.
     */
    public static final Parcelable.Creator<InvitationSinglePageEntity> CREATOR
            = new Parcelable.Creator<InvitationSinglePageEntity>() {
        @Override
        public InvitationSinglePageEntity createFromParcel(Parcel source) {
            return new InvitationSinglePageEntity(source);
        }

        @Override
        public InvitationSinglePageEntity[] newArray(int size) {
            return new InvitationSinglePageEntity[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes; adding or moving a field on one side
     * without the other shifts every later value.
     */
    private InvitationSinglePageEntity(Parcel source) {
        pageID = source.readString();
        pageType = source.readString();
        tID = source.readString();
        imageCount = source.readString();
        picUrl = source.readString();
        zipUrl = source.readString();
    }

    /**
     * Zero means no special objects such as file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageID);
        dest.writeString(pageType);
        dest.writeString(tID);
        dest.writeString(imageCount);
        dest.writeString(picUrl);
        dest.writeString(zipUrl);
    }
}
