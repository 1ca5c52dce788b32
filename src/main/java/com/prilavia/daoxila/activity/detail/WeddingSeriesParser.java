/*
 * Ranks and labels the keys of flat string-to-string detail maps so that each group of a package's
 * details can be listed in a fixed order. Every public getSorted method pairs one static rank
 * table with the shared sorter, which copies the entries, orders them by rank with unranked keys
 * last, drops blank values and returns null when nothing is left. Each rank table and the label
 * table sit in static fields that stay null until their getter first runs, and are then built once
 * and reused by every later call. getNameByKey turns a key into its display label from a separate
 * table, so a caller would sort a group first and then label each key of the result.
 */
package com.prilavia.daoxila.activity.detail;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static state and static methods, so it is used without an instance and every caller
 * shares the same tables.
 */
public class WeddingSeriesParser {

    /**
     * Each rank field below stays null until its getter builds it; ranks start at 1 and are
     * distinct within one table, and a lower rank is listed earlier.
     */
    private static HashMap<String, Integer> photoWeight;          //摄影类型
    private static HashMap<String, Integer> styleWeight;          //造型
    private static HashMap<String, Integer> productWeight;        //成品
    private static HashMap<String, Integer> travelStyleWeight;    //造型
    private static HashMap<String, Integer> travelSceneWeight;    //拍摄场景
    private static HashMap<String, Integer> travelPhotoWeight;    //摄影风格
    private static HashMap<String, Integer> travelProductWeight;  //成品
    private static HashMap<String, Integer> travelTeamWeight;     //旅拍服务团队
    private static HashMap<String, Integer> travelOtherWeight;    //其他
    /**
     * Rank table for the team group, filled by getTeamWeight; it shares keys such as "sheyingshi"
     * with other tables but ranks them differently.
     */
    private static HashMap<String, Integer> teamWeight;
    private static HashMap<String, Integer> furnishWeight;    //布置风格
    private static HashMap<String, Integer> propsWeight;
    private static HashMap<String, Integer> flowerWeight;
    private static HashMap<String, Integer> scheduleWeight;    //海外婚礼
    private static HashMap<String, Integer> hotelWeight;    //海外婚礼
    private static HashMap<String, Integer> siteWeight;    //海外婚礼
    private static HashMap<String, Integer> weddingWeight;    //海外婚礼
    private static HashMap<String, Integer> dressWeight;    //海外婚礼
    private static HashMap<String, Integer> honeyMoonWeight;    //海外婚礼
    private static HashMap<String, Integer> overseasOtherWeight;    //海外婚礼
    /**
     * The last four rank tables serve the service-detail, service-mode, bride-dress and
     * dress-other groups through their matching getters.
     */
    private static HashMap<String, Integer> serviceDetailWeight;
    private static HashMap<String, Integer> serviceModeWeight;
    private static HashMap<String, Integer> brideDressWeight;
    private static HashMap<String, Integer> dressOtherWeight;

    /**
     * Key-to-label table read by getNameByKey; it is separate from the rank tables, so a key can
     * be ranked without having a label and the reverse.
     */
    private static HashMap<String, String> relateWords;

    /**
     * Builds the fourteen-entry table on first call, so "waijing" sorts first at rank 1 and
     * "rucezhangshu" last at rank 14; later calls return the same map.
     */
    private static HashMap<String, Integer> getPhotoWeight() {
        if (photoWeight == null) {
            photoWeight = new HashMap<>();
            photoWeight.put("waijing", 1);
            photoWeight.put("neijing", 2);
            photoWeight.put("paishe", 3);
            photoWeight.put("jingxiu", 4);
            photoWeight.put("dipian", 5);
            photoWeight.put("dipianhuoqu", 6);
            photoWeight.put("sheyingshi", 7);
            photoWeight.put("huazhuangshi", 8);
            photoWeight.put("houqizhizuo", 9);
            photoWeight.put("dengguangshi", 10);
            photoWeight.put("huazhuangzhuli", 11);
            photoWeight.put("weidianyingpaishe", 12);
            photoWeight.put("fuwushijian", 13);
            photoWeight.put("rucezhangshu", 14);
        }
        return photoWeight;
    }

    /**
     * Five keys ranked 1 to 5; "zaoxingshuoming" here has rank 5, while the travel style table
     * gives the same key rank 4.
     */
    private static HashMap<String, Integer> getStyleWeight() {
        if (styleWeight == null) {
            styleWeight = new HashMap<>();
            styleWeight.put("zaoxingtaoshu", 1);
            styleWeight.put("fuzhuangquyu", 2);
            styleWeight.put("huazhuangyongpin", 3);
            styleWeight.put("paishedaoju", 4);
            styleWeight.put("zaoxingshuoming", 5);
        }
        return styleWeight;
    }

    /**
     * Ranks the product group's keys, "xiangce" first and "zengpin" last.
     */
    private static HashMap<String, Integer> getProductWeight() {
        if (productWeight == null) {
            productWeight = new HashMap<>();
            productWeight.put("xiangce", 1);
            productWeight.put("xiangkuang", 2);
            productWeight.put("baitai", 3);
            productWeight.put("zhanjia", 4);
            productWeight.put("zengpin", 5);
        }
        return productWeight;
    }

    /**
     * Ranks the travel style group; "fuzhuangquyu" is last here at 5, although the style table
     * puts it second.
     */
    private static HashMap<String, Integer> getTravelStyleWeight() {
        if (travelStyleWeight == null) {
            travelStyleWeight = new HashMap<>();
            travelStyleWeight.put("xinniangfuzhuang", 1);
            travelStyleWeight.put("xinlangfuzhuang", 2);
            travelStyleWeight.put("fuzhuangshuoming", 3);
            travelStyleWeight.put("zaoxingshuoming", 4);
            travelStyleWeight.put("fuzhuangquyu", 5);
        }
        return travelStyleWeight;
    }

    /**
     * Ranks the scene group so the scene entry comes first, then the two counts, then the two
     * descriptions.
     */
    private static HashMap<String, Integer> getTravelSceneWeight() {
        if (travelSceneWeight == null) {
            travelSceneWeight = new HashMap<>();
            travelSceneWeight.put("paishechangjing", 1);
            travelSceneWeight.put("neijingshuliang", 2);
            travelSceneWeight.put("waijingshuliang", 3);
            travelSceneWeight.put("neijingshuoming", 4);
            travelSceneWeight.put("waijingshuoming", 5);
        }
        return travelSceneWeight;
    }

    /**
     * Ranks the travel photo group; "jingxiu" is rank 4 here and rank 4 in the photo table as
     * well, but the two tables rank their other keys differently.
     */
    private static HashMap<String, Integer> getTravelPhotoWeight() {
        if (travelPhotoWeight == null) {
            travelPhotoWeight = new HashMap<>();
            travelPhotoWeight.put("paishefengge", 1);
            travelPhotoWeight.put("paishetianshu", 2);
            travelPhotoWeight.put("paishezhangshu", 3);
            travelPhotoWeight.put("jingxiu", 4);
            travelPhotoWeight.put("ruce", 5);
        }
        return travelPhotoWeight;
    }

    /**
     * Ranks the four travel product keys, each count placed before its matching description.
     */
    private static HashMap<String, Integer> getTravelProductWeight() {
        if (travelProductWeight == null) {
            travelProductWeight = new HashMap<>();
            travelProductWeight.put("xiangceshuliang", 1);
            travelProductWeight.put("xiangceshuoming", 2);
            travelProductWeight.put("xiangkuangshuliang", 3);
            travelProductWeight.put("xiangkuangshuoming", 4);
        }
        return travelProductWeight;
    }

    /**
     * Ranks the travel team group, "sheyingshi" first at rank 1, whereas the photo table gives it
     * rank 7 and the team table rank 3.
     */
    private static HashMap<String, Integer> getTravelTeamWeight() {
        if (travelTeamWeight == null) {
            travelTeamWeight = new HashMap<>();
            travelTeamWeight.put("sheyingshi", 1);
            travelTeamWeight.put("huazhuangshi", 2);
            travelTeamWeight.put("dengguangshi", 3);
            travelTeamWeight.put("huazhuangzhuli", 4);
            travelTeamWeight.put("weidianyingpaishe", 5);
        }
        return travelTeamWeight;
    }

    /**
     * Ranks the three "other" keys of a travel package.
     */
    private static HashMap<String, Integer> getTravelOtherWeight() {
        if (travelOtherWeight == null) {
            travelOtherWeight = new HashMap<>();
            travelOtherWeight.put("goumaixuzhi", 1);
            travelOtherWeight.put("taocanzengpin", 2);
            travelOtherWeight.put("taocanliangdian", 3);
        }
        return travelOtherWeight;
    }

    /**
     * Eleven team roles ranked 1 to 11, with "qita" placed last.
     */
    private static HashMap<String, Integer> getTeamWeight() {
        if (teamWeight == null) {
            teamWeight = new HashMap<>();
            teamWeight.put("cehuashi", 1);
            teamWeight.put("zhuchiren", 2);
            teamWeight.put("sheyingshi", 3);
            teamWeight.put("shexiangshi", 4);
            teamWeight.put("huazhuangshi", 5);
            teamWeight.put("yinxiangshi", 6);
            teamWeight.put("dengguangshi", 7);
            teamWeight.put("huayishi", 8);
            teamWeight.put("xinniangmishu", 9);
            teamWeight.put("xianchangdudao", 10);
            teamWeight.put("qita", 11);
        }
        return teamWeight;
    }

    /**
     * Ranks the four furnishing areas in the order the table lists them.
     */
    private static HashMap<String, Integer> getFurnishWeight() {
        if (furnishWeight == null) {
            furnishWeight = new HashMap<>();
            furnishWeight.put("yingbinqu", 1);
            furnishWeight.put("yishiqu", 2);
            furnishWeight.put("hunyanqu", 3);
            furnishWeight.put("qitabuzhi", 4);
        }
        return furnishWeight;
    }

    /**
     * Six keys; "daojushuoming" is ranked last at 6 so its entry follows every prop entry.
     */
    private static HashMap<String, Integer> getPropsWeight() {
        if (propsWeight == null) {
            propsWeight = new HashMap<>();
            propsWeight.put("dengguang", 1);
            propsWeight.put("hunlidaoju", 2);
            propsWeight.put("yinxiangshipin", 3);
            propsWeight.put("qitashebei", 4);
            propsWeight.put("wumeidaoju", 5);
            propsWeight.put("daojushuoming", 6);
        }
        return propsWeight;
    }

    /**
     * Ranks the four flower groups, "xinniang" first.
     */
    private static HashMap<String, Integer> getFlowerWeight() {
        if (flowerWeight == null) {
            flowerWeight = new HashMap<>();
            flowerWeight.put("xinniang", 1);
            flowerWeight.put("xinlang", 2);
            flowerWeight.put("binke", 3);
            flowerWeight.put("qitahuayi", 4);
        }
        return flowerWeight;
    }

    /**
     * Only two keys, so any other key in a schedule map falls to the unranked end of the result.
     */
    private static HashMap<String, Integer> getOverseasScheduleWeight() {
        if (scheduleWeight == null) {
            scheduleWeight = new HashMap<>();
            scheduleWeight.put("hangbanxinxi", 1);
            scheduleWeight.put("qianzheng", 2);
        }
        return scheduleWeight;
    }

    /**
     * Five hotel keys; "bendijiaotong" is rank 5 here and also rank 5 in the honeymoon table.
     */
    private static HashMap<String, Integer> getOverseasHotelWeight() {
        if (hotelWeight == null) {
            hotelWeight = new HashMap<>();
            hotelWeight.put("jiudianmingcheng", 1);
            hotelWeight.put("yongcanxiangqing", 2);
            hotelWeight.put("jingdianneirong", 3);
            hotelWeight.put("jiesongji", 4);
            hotelWeight.put("bendijiaotong", 5);
        }
        return hotelWeight;
    }

    /**
     * Ranks the three site keys.
     */
    private static HashMap<String, Integer> getOverseasSiteWeight() {
        if (siteWeight == null) {
            siteWeight = new HashMap<>();
            siteWeight.put("changdifuwu", 1);
            siteWeight.put("yishileixing", 2);
            siteWeight.put("changdijieshao", 3);

        }
        return siteWeight;
    }

    /**
     * Seven wedding keys; "fuwurenyuan" is 1 and "fuwuneirong" is 7, while the overseas dress
     * table ranks those same keys 1 and 2.
     */
    private static HashMap<String, Integer> getOverseasWeddingWeight() {
        if (weddingWeight == null) {
            weddingWeight = new HashMap<>();
            weddingWeight.put("fuwurenyuan", 1);
            weddingWeight.put("hunshalifu", 2);
            weddingWeight.put("changdibuzhi", 3);
            weddingWeight.put("huayibuzhi", 4);
            weddingWeight.put("rentihuayi", 5);
            weddingWeight.put("hunpin", 6);
            weddingWeight.put("fuwuneirong", 7);

        }
        return weddingWeight;
    }

    /**
     * Ranks the four overseas dress keys; two of them reuse keys from the wedding table with other
     * ranks.
     */
    private static HashMap<String, Integer> getOverseasDressWeight() {
        if (dressWeight == null) {
            dressWeight = new HashMap<>();
            dressWeight.put("fuwurenyuan", 1);
            dressWeight.put("fuwuneirong", 2);
            dressWeight.put("paishedaoju", 3);
            dressWeight.put("zhizuochengpin", 4);

        }
        return dressWeight;
    }

    /**
     * Ranks the five honeymoon keys.
     */
    private static HashMap<String, Integer> getOverseasHoneyMoonWeight() {
        if (honeyMoonWeight == null) {
            honeyMoonWeight = new HashMap<>();
            honeyMoonWeight.put("jiucan", 1);
            honeyMoonWeight.put("jingdian", 2);
            honeyMoonWeight.put("daoyou", 3);
            honeyMoonWeight.put("yule", 4);
            honeyMoonWeight.put("bendijiaotong", 5);

        }
        return honeyMoonWeight;
    }

    /**
     * Two keys only, so the overseas other group has a fixed order for just these two.
     */
    private static HashMap<String, Integer> getOverseasOtherWeight() {
        if (overseasOtherWeight == null) {
            overseasOtherWeight = new HashMap<>();
            overseasOtherWeight.put("feiyongshuoming", 1);
            overseasOtherWeight.put("wenxintishi", 2);

        }
        return overseasOtherWeight;
    }

    /**
     * Ranks three keys, "fuzhuang" first; the service mode table also puts "fuzhuang" first.
     */
    private static HashMap<String, Integer> getServiceDetailWeight() {
        if (serviceDetailWeight == null) {
            serviceDetailWeight = new HashMap<>();
            serviceDetailWeight.put("fuzhuang", 1);
            serviceDetailWeight.put("peijian", 2);
            serviceDetailWeight.put("fuzhuangshuoming", 3);

        }
        return serviceDetailWeight;
    }

    /**
     * Ranks three service mode keys.
     */
    private static HashMap<String, Integer> getServiceModeWeight() {
        if (serviceModeWeight == null) {
            serviceModeWeight = new HashMap<>();
            serviceModeWeight.put("fuzhuang", 1);
            serviceModeWeight.put("dingzhifuwu", 2);
            serviceModeWeight.put("fuwushuoming", 3);

        }
        return serviceModeWeight;
    }

    /**
     * Two keys, so a bride dress map with any other key lists it after these.
     */
    private static HashMap<String, Integer> getBrideDressWeight() {
        if (brideDressWeight == null) {
            brideDressWeight = new HashMap<>();
            brideDressWeight.put("mianfeishisha", 1);
            brideDressWeight.put("shishashuoming", 2);

        }
        return brideDressWeight;
    }

    /**
     * Ranks two keys; "taocanzengpin" is 1 here but 2 in the travel other table.
     */
    private static HashMap<String, Integer> getDressOtherWeight() {
        if (dressOtherWeight == null) {
            dressOtherWeight = new HashMap<>();
            dressOtherWeight.put("taocanzengpin", 1);
            dressOtherWeight.put("qitashuoming", 2);

        }
        return dressOtherWeight;
    }

    /**
     * Orders the entries of dataMap by their rank in weight, keeps only non-blank values and
     * returns them in a LinkedHashMap so the order survives iteration; for example keys "neijing",
     * "waijing" and an unranked "abc" against the photo table come out as waijing (1), neijing
     * (2), abc (MAX_VALUE). Returns null instead of an empty map, both for an empty dataMap and
     * when every value is blank.
     */
    private static LinkedHashMap<String, String> getSortedMapByWeight(Map<String, String> dataMap, final Map<String, Integer> weight) {
        // Sorting a copied list leaves dataMap itself unchanged; only the list's order changes.
        List<Map.Entry<String, String>> list = new ArrayList<>(dataMap.entrySet());
        // Collections.sort is stable, so entries whose ranks are equal, such as two unranked keys,
        // stay in dataMap's own iteration order.
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                // Ranks are filled inside the try so that the comparison below only runs on two
                // resolved int values.
                int weight1, weight2;
                try {
                    // For a key missing from the table, get returns null. Such a key is given the
                    // largest rank, so it sorts after every ranked key.
                    Integer rank1 = weight.get(o1.getKey());
                    Integer rank2 = weight.get(o2.getKey());
                    weight1 = rank1 == null ? Integer.MAX_VALUE : rank1;
                    weight2 = rank2 == null ? Integer.MAX_VALUE : rank2;
                } catch (Exception e) {
                    // a failed lookup leaves the pair unordered
                    return 0;
                }
                // Compares with explicit branches rather than subtraction, which keeps MAX_VALUE
                // for unranked keys from overflowing; rank 2 against rank 5 returns -1, so the
                // rank-2 entry comes first.
                if (weight1 > weight2) {
                    return 1;
                } else if (weight1 == weight2) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        // A LinkedHashMap keeps the sorted insertion order, which a plain HashMap would lose.
        LinkedHashMap<String, String> resultDataMap = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : list) {
            // A null value makes trim throw, and the catch then skips that entry, so null values
            // are dropped just like blank ones.
            try {
                // Trims before the empty test, so a value of only spaces such as "   " is dropped,
                // but a kept value is stored untrimmed.
                if (!TextUtils.isEmpty(entry.getValue().trim()))
                    resultDataMap.put(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Callers get null both for no entries and for all-blank entries, so they need a null
        // check rather than an isEmpty check.
        if(resultDataMap.size()==0) return null;

        return resultDataMap;
    }

    /**
     * Returns null for a null map without touching the rank table; otherwise sorts with the
     * service detail ranks.
     */
    public static LinkedHashMap<String, String> getSortedServiceDetail(Map<String, String> dataMap) {
        if (dataMap == null) return null;
        return getSortedMapByWeight(dataMap, getServiceDetailWeight());
    }

    /**
     * Same null guard, then sorts with the service mode ranks.
     */
    public static LinkedHashMap<String, String> getSortedServiceMode(Map<String, String> dataMap) {
        if (dataMap == null) return null;
        return getSortedMapByWeight(dataMap, getServiceModeWeight());
    }

    /**
     * Sorts a bride dress map; null in gives null out.
     */
    public static LinkedHashMap<String, String> getSortedBrideDress(Map<String, String> dataMap) {
        if (dataMap == null) return null;
        return getSortedMapByWeight(dataMap, getBrideDressWeight());
    }

    /**
     * Sorts with the dress other ranks, where "taocanzengpin" comes before "qitashuoming".
     */
    public static LinkedHashMap<String, String> getSortedDressOther(Map<String, String> dataMap) {
        if (dataMap == null) return null;
        return getSortedMapByWeight(dataMap, getDressOtherWeight());
    }

    /**
     * Sorts with the two-key overseas other ranks; null in gives null out.
     */
    public static LinkedHashMap<String, String> getSortedOverseasOther(Map<String, String> dataMap) {
        if (dataMap == null) return null;
        return getSortedMapByWeight(dataMap, getOverseasOtherWeight());
    }

    /**
     * Uses the honeymoon table, which is built by getOverseasHoneyMoonWeight.
     */
    public static LinkedHashMap<String, String> getSortedHoneyMoon(Map<String, String> dataMap) {
        if (dataMap == null) return null;
        return getSortedMapByWeight(dataMap, getOverseasHoneyMoonWeight());
    }

    /**
     * Uses the overseas dress table, not the photo or style tables, so "paishedaoju" sorts at rank
     * 3 here.
     */
    public static LinkedHashMap<String, String> getSortedDress(Map<String, String> dataMap) {
        if (dataMap == null) return null;
        return getSortedMapByWeight(dataMap, getOverseasDressWeight());
    }

    /**
     * Uses the overseas wedding table, so "fuwuneirong" sorts last among its ranked keys.
     */
    public static LinkedHashMap<String, String> getSortedWedding(Map<String, String> dataMap) {
        if (dataMap == null) return null;
        return getSortedMapByWeight(dataMap, getOverseasWeddingWeight());
    }

    /**
     * Sorts with the overseas site ranks.
     */
    public static LinkedHashMap<String, String> getSortedSite(Map<String, String> dataMap) {
        if (dataMap == null) return null;
        return getSortedMapByWeight(dataMap, getOverseasSiteWeight());
    }

    /**
     * Sorts with the overseas hotel ranks.
     */
    public static LinkedHashMap<String, String> getSortedHotel(Map<String, String> dataMap) {
        if (dataMap == null) return null;
        return getSortedMapByWeight(dataMap, getOverseasHotelWeight());
    }

    /**
     * Sorts with the schedule ranks; keys other than its two ranked ones keep their input order at
     * the end.
     */
    public static LinkedHashMap<String, String> getSortedSchedule(Map<String, String> dataMap) {
        if (dataMap == null) return null;
        return getSortedMapByWeight(dataMap, getOverseasScheduleWeight());
    }

    /**
     * Sorts a photo map with the fourteen photo ranks.
     */
    public static LinkedHashMap<String, String> getSortedPhoto(Map<String, String> dataMap) {
        if (dataMap == null) return null;
        return getSortedMapByWeight(dataMap, getPhotoWeight());
    }

    /**
     * Sorts with the style ranks.
     */
    public static LinkedHashMap<String, String> getSortedStyle(Map<String, String> dataMap) {
        if (dataMap == null) return null;
        return getSortedMapByWeight(dataMap, getStyleWeight());
    }

    /**
     * Sorts with the product ranks.
     */
    public static LinkedHashMap<String, String> getSortedProduct(Map<String, String> dataMap) {
        if (dataMap == null) return null;
        return getSortedMapByWeight(dataMap, getProductWeight());
    }

    /**
     * Sorts with the travel style ranks, in which "fuzhuangquyu" sorts last.
     */
    public static LinkedHashMap<String, String> getSortedTravelStyle(Map<String, String> dataMap) {
        if (dataMap == null) return null;
        return getSortedMapByWeight(dataMap, getTravelStyleWeight());
    }

    /**
     * Sorts with the travel scene ranks.
     */
    public static LinkedHashMap<String, String> getSortedTravelScene(Map<String, String> dataMap) {
        if (dataMap == null) return null;
        return getSortedMapByWeight(dataMap, getTravelSceneWeight());
    }

    /**
     * Sorts with the travel photo ranks.
     */
    public static LinkedHashMap<String, String> getSortedTravelPhoto(Map<String, String> dataMap) {
        if (dataMap == null) return null;
        return getSortedMapByWeight(dataMap, getTravelPhotoWeight());
    }

    /**
     * Sorts with the travel product ranks.
     */
    public static LinkedHashMap<String, String> getSortedTravelProduct(Map<String, String> dataMap) {
        if (dataMap == null) return null;
        return getSortedMapByWeight(dataMap, getTravelProductWeight());
    }

    /**
     * Sorts with the travel team ranks, where "sheyingshi" comes first.
     */
    public static LinkedHashMap<String, String> getSortedTravelTeam(Map<String, String> dataMap) {
        if (dataMap == null) return null;
        return getSortedMapByWeight(dataMap, getTravelTeamWeight());
    }

    /**
     * Sorts with the three travel other ranks.
     */
    public static LinkedHashMap<String, String> getSortedTravelOther(Map<String, String> dataMap) {
        if (dataMap == null) return null;
        return getSortedMapByWeight(dataMap, getTravelOtherWeight());
    }

    /**
     * Sorts with the team table, so the same "sheyingshi" key sorts third here instead of first.
     */
    public static LinkedHashMap<String, String> getSortedPartyTeam(Map<String, String> dataMap) {
        if (dataMap == null) return null;
        return getSortedMapByWeight(dataMap, getTeamWeight());
    }

    /**
     * Sorts with the furnishing area ranks.
     */
    public static LinkedHashMap<String, String> getSortedPartyFurnish(Map<String, String> dataMap) {
        if (dataMap == null) return null;
        return getSortedMapByWeight(dataMap, getFurnishWeight());
    }

    /**
     * Sorts with the prop ranks.
     */
    public static LinkedHashMap<String, String> getSortedPartyProps(Map<String, String> dataMap) {
        if (dataMap == null) return null;
        return getSortedMapByWeight(dataMap, getPropsWeight());
    }

    /**
     * Sorts with the flower ranks; null in gives null out.
     */
    public static LinkedHashMap<String, String> getSortedPartyFlower(Map<String, String> dataMap) {
        if (dataMap == null) return null;
        return getSortedMapByWeight(dataMap, getFlowerWeight());
    }

    /**
     * Returns the label for key, or null when key is null or has no entry; the label table is
     * built on the first call, even when that call passes null.
     */
    public static String getNameByKey(String key) {
        if (relateWords == null) {
            relateWords = new HashMap<>();
            initRelateWords(relateWords);
        }
        if (key == null) return null;
        return relateWords.get(key);
    }

    /**
     * Fills the shared label table; several keys are put more than once with the same label, and
     * since a later put only replaces the value, each such key keeps that single label.
     */
    private static void initRelateWords(Map<String, String> relateWords) {
        relateWords.put("waijing", "外景");
        relateWords.put("neijing", "内景");
        relateWords.put("paishe", "拍摄");
        relateWords.put("jingxiu", "精修");
        relateWords.put("dipian", "底片");
        relateWords.put("dipianhuoqu", "底片获取");
        relateWords.put("sheyingshi", "摄影师");
        relateWords.put("huazhuangshi", "化妆师");
        relateWords.put("houqizhizuo", "后期制作");
        relateWords.put("fuwushijian", "服务时间");

        relateWords.put("zaoxingtaoshu", "造型套数");
        relateWords.put("fuzhuangquyu", "服装区域");
        relateWords.put("huazhuangyongpin", "化妆用品");
        relateWords.put("paishedaoju", "拍摄道具");

        relateWords.put("xiangce", "相册");
        relateWords.put("xiangkuang", "相框");
        relateWords.put("baitai", "摆台");
        relateWords.put("zhanjia", "展架");
        relateWords.put("zengpin", "赠品");

        relateWords.put("xinniangfuzhuang", "新娘服装");
        relateWords.put("xinlangfuzhuang", "新郎服装");
        relateWords.put("fuzhuangshuoming", "服装说明");
        relateWords.put("zaoxingshuoming", "造型说明");
        // "fuzhuangquyu" was put earlier with the same label, so this put leaves the mapping as it
        // was.
        relateWords.put("fuzhuangquyu", "服装区域");

        relateWords.put("paishechangjing", "拍摄场景");
        relateWords.put("neijingshuliang", "内景数量");
        relateWords.put("waijingshuliang", "外景数量");
        relateWords.put("neijingshuoming", "内景说明");
        relateWords.put("waijingshuoming", "外景说明");

        relateWords.put("paishefengge", "拍摄风格");
        relateWords.put("paishetianshu", "拍摄天数");
        relateWords.put("paishezhangshu", "拍摄张数");
        // Repeats the earlier "jingxiu" entry with an identical label.
        relateWords.put("jingxiu", "精修");
        relateWords.put("ruce", "入册");

        relateWords.put("xiangceshuliang", "相册数量");
        relateWords.put("xiangceshuoming", "相册说明");
        relateWords.put("xiangkuangshuliang", "相框数量");
        relateWords.put("xiangkuangshuoming", "相框说明");

        // The four team keys here repeat earlier entries for "sheyingshi" and "huazhuangshi" with
        // the same labels and add two new ones.
        relateWords.put("sheyingshi", "摄影师");
        relateWords.put("huazhuangshi", "化妆师");
        relateWords.put("dengguangshi", "灯光师");
        relateWords.put("huazhuangzhuli", "化妆助理");
        relateWords.put("weidianyingpaishe", "微电影拍摄");

        relateWords.put("goumaixuzhi", "购买须知");
        relateWords.put("taocanzengpin", "套餐赠品");
        relateWords.put("taocanliangdian", "套餐亮点");

        // Repeats several earlier role labels; only the keys not yet present add new entries.
        relateWords.put("cehuashi", "策划师");
        relateWords.put("zhuchiren", "主持人");
        relateWords.put("sheyingshi", "摄影师");
        relateWords.put("shexiangshi", "摄像师");
        relateWords.put("huazhuangshi", "化妆师");
        relateWords.put("yinxiangshi", "音响师");
        relateWords.put("dengguangshi", "灯光师");
        relateWords.put("huayishi", "花艺师");
        relateWords.put("xinniangmishu", "新娘秘书");
        relateWords.put("xianchangdudao", "现场督导");
        relateWords.put("qita", "其他");

        relateWords.put("yingbinqu", "迎宾区");
        relateWords.put("yishiqu", "仪式区");
        relateWords.put("hunyanqu", "婚宴区");
        relateWords.put("qitabuzhi", "其他布置");

        // The label stored for "dengguang" is not the bare key's own syllables, so labels must be
        // read from this table, not built from the keys.
        relateWords.put("dengguang", "灯光舞美");
        relateWords.put("hunlidaoju", "婚礼道具");
        relateWords.put("yinxiangshipin", "音响视频");
        relateWords.put("qitashebei", "其他设备");
        relateWords.put("wumeidaoju", "舞美道具");
        relateWords.put("daojushuoming", "舞美说明");

        relateWords.put("xinniang", "新娘");
        relateWords.put("xinlang", "新郎");
        relateWords.put("binke", "宾客");
        relateWords.put("qitahuayi", "其他花艺");

        relateWords.put("hangbanxinxi", "航班信息");
        relateWords.put("qianzheng", "签证");

        relateWords.put("jiudianmingcheng", "酒店名称");
        relateWords.put("yongcanxiangqing", "用餐详情");
        relateWords.put("jingdianneirong", "景点内容");
        relateWords.put("jiesongji", "接送机");
        relateWords.put("bendijiaotong", "本地交通");

        relateWords.put("changdifuwu", "场地服务");
        relateWords.put("yishileixing", "仪式类型");
        relateWords.put("changdijieshao", "场地介绍");

        relateWords.put("fuwurenyuan", "服务人员");
        relateWords.put("hunshalifu", "婚纱礼服");
        relateWords.put("changdibuzhi", "场地布置");
        relateWords.put("huayibuzhi", "花艺布置");
        relateWords.put("rentihuayi", "人体花艺");
        relateWords.put("hunpin", "婚品");
        relateWords.put("fuwuneirong", "服务内容");

        // Repeats the "paishedaoju" entry put earlier with the same label.
        relateWords.put("paishedaoju", "拍摄道具");
        relateWords.put("zhizuochengpin", "制作成品");

        relateWords.put("jiucan", "就餐");
        relateWords.put("jingdian", "景点");
        relateWords.put("daoyou", "导游");
        relateWords.put("yule", "娱乐");
        // "bendijiaotong" is shared by the hotel and honeymoon groups, so one label serves both.
        relateWords.put("bendijiaotong", "本地交通");

        relateWords.put("feiyongshuoming", "费用说明");
        relateWords.put("wenxintishi", "温馨提示");

        // "fuzhuangshuoming" is put again here with its earlier label.
        relateWords.put("fuzhuang", "服装");
        relateWords.put("peijian", "配件");
        relateWords.put("fuzhuangshuoming", "服装说明");

        relateWords.put("dingzhifuwu", "定制服务");
        relateWords.put("fuwushuoming", "服务说明");

        relateWords.put("mianfeishisha", "免费试纱");
        relateWords.put("shishashuoming", "试纱说明");

        // The last four puts repeat or add keys used by the dress other, photo and style tables,
        // so their keys resolve to labels too.
        relateWords.put("taocanzengpin", "套餐赠品");
        relateWords.put("qitashuoming", "其他说明");
        relateWords.put("rucezhangshu", "入册张数");
        relateWords.put("zaoxingshuoming", "造型说明");
    }

}
