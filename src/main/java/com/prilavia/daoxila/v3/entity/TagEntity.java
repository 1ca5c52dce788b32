/*
 * Holds a recommended tag's id, name and category id, and makes it Parcelable so it can travel
 * between Android components.
 */
package com.prilavia.daoxila.v3.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推荐标签
 */

public class TagEntity implements Parcelable {
    public String id;
    public String name;
    public String categoryId;

    /**
     * Reads the three strings in the same order that writeToParcel writes them; changing one order
     * without the other swaps fields.
     */
    protected TagEntity(Parcel in) {
        id = in.readString();
        name = in.readString();
        categoryId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(categoryId);
    }

    @Override
    public int describeContents() {
        // There are no special contents such as file descriptors, so this returns 0.
        return 0;
    }

    public static final Creator<TagEntity> CREATOR = new Creator<TagEntity>() {
        @Override
        public TagEntity createFromParcel(Parcel in) {
            return new TagEntity(in);
        }

        @Override
        public TagEntity[] newArray(int size) {
            return new TagEntity[size];
        }
    };
}
