/*
 * Keeps a fixed list of spm strings and answers whether a given spm appears in it. A single
 * eagerly created instance fills the shared static list in its private constructor. isPvSpm then
 * does an exact, whole-string match against that list.
 */
package com.prilavia.daoxila.v3.other;

import java.util.ArrayList;
import java.util.List;

/**
 * 只有关键页面需要曝光
 */
public class PvSpmMap {
    /**
     * Created during class initialization, before getInstance can run, so the list is filled once
     * and up front.
     */
    private static PvSpmMap pvSpmMap = new PvSpmMap();
    /**
     * Declared after pvSpmMap without an initializer, so the value the constructor assigns
     * survives class initialization. Adding an initializer here, even "= null", would run after
     * the constructor and wipe the list.
     */
    private static List<String> list;

    private PvSpmMap() {
        // The null check keeps the list from being rebuilt; with the single private instance, the
        // body runs once.
        if (list == null) {
            list = new ArrayList<>();
            list.add("26.320.1668.4977.14340");
            list.add("26.320.1667.4976.14339");
            list.add("26.320.1666.4975.14338");
            list.add("26.320.1665.4971.14334");
            list.add("26.320.1663.4968.14331");
            list.add("26.320.1661.4966.14329");
            list.add("26.384.1833.5633.14996");
            list.add("26.326.1828.5626.14989");
            list.add("26.384.1840.5648.15011");
            list.add("26.384.1831.5631.14994");
            list.add("26.384.1829.5627.14990");
            list.add("26.384.1829.5699.15062");
            list.add("26.434.1986.5927.15290");
            list.add("26.437.1984.5925.15288");

            list.add("26.384.2025.6074.15437");
            list.add("26.384.2024.6073.15436");

            list.add("26.328.2078.6265.15628");//注册页面

            list.add("26.454.2050.6146.15509");
            list.add("26.454.2049.6144.15507");
            list.add("26.454.2048.6139.15502");
            list.add("26.453.2043.6121.15484");

            list.add("26.532.2419.7343.16706");
            list.add("26.532.2411.7322.16685");
            list.add("26.532.2410.7320.16683");

            list.add("26.532.2409.7316.16679");
            list.add("26.532.2408.7315.16678");
            list.add("26.532.2405.7311.16674");
            list.add("26.532.2402.7305.16668");
            list.add("26.532.2401.7303.16666");
            list.add("26.532.2400.7302.16665");
            list.add("26.532.2399.7300.16663");
            //个人中心
            list.add("26.382.2316.7050.16413");//个人中心
            list.add("26.382.1813.7049.16412");//我的订单
            list.add("26.519.2314.7038.16401");//“我的意见反馈”页
            list.add("26.518.2307.7013.16376");//我的收藏
            list.add("26.516.2306.6997.16360");//优惠券列表页
            list.add("26.516.2301.6985.16348");//关注
            list.add("26.516.2299.6979.16342");//动态
            //关注
            list.add("26.515.2295.6968.16331");//关注商户列表
            list.add("26.515.2294.6967.16330");//粉丝商户-动态
            list.add("26.515.2293.6966.16329");//粉丝商户-特惠
            list.add("26.515.2292.6965.16328");//关注商户
            //动态
            list.add("26.327.2285.6953.16316");//动态-相册页
            list.add("26.327.2284.6952.16315");//动态-相册页
            list.add("26.327.2284.6951.16314");//动态-相册页
            list.add("26.327.2283.6950.16313");//动态-相册页
            list.add("26.327.2282.6949.16312");//动态
            //优惠券
            list.add("26.513.2278.6940.16303");
        }
    }

    public static PvSpmMap getInstance() {
        return pvSpmMap;
    }

    /**
     * Uses a linear contains over the list. A null spm, an unlisted spm, or a shorter prefix of a
     * listed entry all return false.
     */
    public boolean isPvSpm(String spm) {
        if (list == null || list.size() == 0) return false;
        return list.contains(spm);
    }
}
