package com.prilavia.daoxila.entity.weddinglist;

import java.util.ArrayList;

/**
 * Seller counts of a city: the total and one entry per area (its code, name and count).
 */
public class WeddingBanquetStoreCount {

    public String total;
    public ArrayList<Area> area = new ArrayList<>();

    public static class Area {
        public String code;
        public String name;
        public String count;

        public Area(String code, String name, String count) {
            this.code = code;
            this.name = name;
            this.count = count;
        }
    }
}
