package com.prilavia.daoxila.utils;

import org.json.JSONObject;

public class JSONUtils {

    /**
     * The member as text ("" when absent or null); an object or array member comes back as its
     * JSON text.
     */
    public static String getString(JSONObject jsonObject, String key) {
        if (jsonObject == null || jsonObject.isNull(key)) {
            return "";
        }
        return jsonObject.optString(key, "");
    }
}
