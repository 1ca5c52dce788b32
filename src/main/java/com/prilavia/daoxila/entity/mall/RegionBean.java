/*
 * Holds the province → city → district tree: a province (this class) lists ParentBean cities, and
 * each city lists ChildrenBean districts. Every level carries a name and a code. The classes have
 * only getters, so their values are set when the data is read into them.
 */
package com.prilavia.daoxila.entity.mall;

import java.util.ArrayList;

/**
 * 省市区数据（assets/area.json）：省 → 市 → 区，每级有名称、行政区划代码和下级列表。
 */
public class RegionBean {
    private String name;
    private String code;
    private ArrayList<ParentBean> children;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public ArrayList<ParentBean> getChildren() {
        return children;
    }

    /**
     * 市
     */
    public static class ParentBean {
        private String name;
        private String code;
        /**
         * Districts of this city; districts are the last level and have no children list of their
         * own.
         */
        private ArrayList<ChildrenBean> children;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public ArrayList<ChildrenBean> getChildren() {
            return children;
        }

        /**
         * 区
         */
        public static class ChildrenBean {
            private String name;
            private String code;

            public String getName() {
                return name;
            }

            public String getCode() {
                return code;
            }
        }
    }
}
