/*
 * Holds a template's id, title, three picture strings, width and height, and moves them through an
 * Android Parcel. The static CREATOR calls the Parcel constructor, which must read fields in the
 * same order that writeToParcel writes them. equals and hashCode both key on id, title, width and
 * height, so instances can act as set or map keys.
 */
package com.prilavia.daoxila.entity.my;

import android.os.Parcel;
import android.os.Parcelable;

public class OfficialTemplateEntity implements Parcelable {

    public String id;
    public String title;
    public String picSrc;
    public String templePic;
    public String thumbPicSrc;
    public int width;
    public int height;

    /**
     * No-arg constructor open only to same-package or subclass code; fields stay null and zero
     * until set.
     */
    protected OfficialTemplateEntity() {

    }


    /**
     * Reads five strings then two ints in exactly the order writeToParcel writes them; moving one
     * read shifts every later field to the wrong value.
     */
    protected OfficialTemplateEntity(Parcel in) {
        id = in.readString();
        title = in.readString();
        picSrc = in.readString();
        templePic = in.readString();
        thumbPicSrc = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(picSrc);
        dest.writeString(templePic);
        dest.writeString(thumbPicSrc);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild instances, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<OfficialTemplateEntity> CREATOR = new Creator<OfficialTemplateEntity>() {
        @Override
        public OfficialTemplateEntity createFromParcel(Parcel in) {
            return new OfficialTemplateEntity(in);
        }

        @Override
        public OfficialTemplateEntity[] newArray(int size) {
            return new OfficialTemplateEntity[size];
        }
    };

    /**
     * Matches on id, title, width and height and ignores the three picture strings. It needs a
     * non-null id and title on this object whenever obj is the same type. Otherwise it falls back
     * to Object.equals, meaning identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof OfficialTemplateEntity) {
            OfficialTemplateEntity templateObj = (OfficialTemplateEntity) obj;
            if (this.id.equals(templateObj.id) && this.title.equals(templateObj.title) && this.width == templateObj.width && this.height == templateObj.height) {
                return true;
            }
        }
        return super.equals(obj);
    }

    /**
     * Uses the same four fields as equals, with null fields counting as 0. For example, id "1"
     * (hash 49), a null title, width 100 and height 50 give 49, then 1519, 47189 and finally
     * 1462909.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }
}
