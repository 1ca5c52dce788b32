/*
 * A titled group of SeriesParamsBean entries that is Java-serializable.
 */
package com.prilavia.daoxila.v3.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization succeeds only if the runtime list and its elements are serializable too.
 */
public class ComplexSeriesParamsBean implements Serializable {

    public ComplexSeriesParamsBean(String title, List<SeriesParamsBean> content) {
        this.title = title;
        this.content = content;
    }

    /**
     * Gson reads and writes this field under the JSON name "key", and content under "val".
     */
    @SerializedName(value = "key")
    public String title;
    @SerializedName(value = "val")
    public List<SeriesParamsBean> content;
}
