/*
 * Holds one key and value pair with an optional icon, and is serializable so it can be passed as a
 * whole.
 */
package com.prilavia.daoxila.v3.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 名字 &
 * 内容
 */
public class SeriesParamsBean implements Serializable{

    public String key;
    /**
     * Gson reads and writes this field under the name val, not value.
     */
    @SerializedName("val")
    public String value;
    public String icon;

    public SeriesParamsBean() {
    }

    public SeriesParamsBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public SeriesParamsBean(String key, String value, String icon) {
        this.key = key;
        this.value = value;
        this.icon = icon;
    }
}
