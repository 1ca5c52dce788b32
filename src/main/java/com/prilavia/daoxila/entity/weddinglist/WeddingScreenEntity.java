/*
 * Groups three filter sections read from JSON; @SerializedName binds the key case to cases, since
 * case is a Java keyword, and the key goods to series.
 */
package com.prilavia.daoxila.entity.weddinglist;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeddingScreenEntity {

    @SerializedName("case")
    public Case cases;
    @SerializedName("goods")
    public Series series;
    public Store store;


    /**
     * Case and Series are inner, not static, classes, so building one by hand needs an enclosing
     * WeddingScreenEntity instance.
     */
    public class Case {
        public List<Label> caseLabel;
        public List<KeyValue> other;

        public class Label {


            public String labelId;
            public String num;
            public String labelDesc;
            public String keyWord;
            public String picUrl;
        }

        /**
         * Each section declares its own KeyValue and Label types; they share field names but are
         * distinct classes, so values cannot cross sections without copying.
         */
        public class KeyValue {


            public String key;
            public String value;
        }
    }

    public class Series {
        public List<KeyValue> other;
        public List<KeyValue> sprice;
        public List<Label> seriesLabel;

        public class KeyValue {
            public String value;
            public String key;
        }

        public class Label {
            public String labelId;
            public String num;
            public String labelDesc;
            public String keyWord;
            public String picUrl;

        }

    }

    /**
     * Static, unlike Case and Series, so it needs no outer instance; its KeyValue is still inner
     * and needs a Store.
     */
    public static class Store {

        public List<KeyValue> other;
        public List<KeyValue> sprice;
        public List<StoreArea> areas;

        public class KeyValue {

            public String value;
            public String key;
        }

        public static class StoreArea {

            /**
             * Arguments run code, name, count, unlike the field order below; swapping them still
             * compiles, since all three are Strings.
             */
            public StoreArea(String code, String name, String count) {
                this.code = code;
                this.name = name;
                this.count = count;
            }

            public String name;
            public String code;
            public String count;

        }
    }
}
