/*
 * Turns string business type codes into display titles. getTitleByType checks titleMap, which
 * setTitleMap supplies. It falls back to a built-in table when the map is unset, lacks the key or
 * holds an empty value. The two ranking lookups use only their fixed tables. titleMap is shared
 * state on the object, so each setTitleMap call replaces the map for every later caller, and
 * unknown codes give "" from all three lookups.
 */
package com.prilavia.daoxila.v3.utils

import android.text.TextUtils

object TypeUtils {

    // 类型的文字信息
    private var titleMap: Map<String, String>? = null

    @JvmStatic
    fun getTitleByType(type: String): String {
        var title = ""
        if (titleMap != null) {
            // A key whose mapped value is "" counts as missing, so the fallback below still runs;
            // with a map of {"1" to ""}, type "1" still gets "婚纱摄影".
            title = titleMap!![type] ?: ""
        }
        if (TextUtils.isEmpty(title)) {
            // Codes "0" and "14" and anything above "25" have no entry here and give "".
            title = when (type) {
                "1" -> "婚纱摄影"
                "2" -> "婚礼策划"
                "3" -> "婚宴酒店"
                "4" -> "全球旅拍"
                "5" -> "婚品"
                "6" -> "婚车"
                "7" -> "海外婚礼"
                "8" -> "蜜月游"
                "9" -> "结婚礼服"
                "10" -> "环球旅拍"
                "11" -> "钻石珠宝"
                "12" -> "男士礼服"
                "13" -> "一站式"
                "15" -> "蜜月旅游"
                "16" -> "珠宝首饰"
                "17" -> "四大金刚"
                "18" -> "婚礼用品"
                "19" -> "新娘美容"
                "20" -> "婚礼司仪"
                "21" -> "婚礼摄影"
                "22" -> "婚礼跟妆"
                "23" -> "婚礼跟拍"
                "24" -> "花艺甜品"
                "25" -> "婚礼百货"
                else -> ""
            }
        }
        return title
    }

    @JvmStatic
    fun setTitleMap(map: Map<String, String>) {
        titleMap = map
    }

    /**
     * 按类型获取排行榜商家入口的标题
     */
    @JvmStatic
    fun getRankingSellerTitleByType(type: String): String {
        // Keys are 0 to 4, 6, 7, 9 and 15 to 25; "5", "8" and "10" to "14" give "". Codes "7",
        // "15" and "0" share the same title, and "0" has an entry here though getTitleByType has
        // none.
        return when (type) {
            "1" -> {
                "查看全部婚照"
            }
            "2" -> {
                "查看全部婚庆"
            }
            "3" -> {
                "查看全部场地"
            }
            "4" -> {
                "查看全部旅拍"
            }
            "6" -> {
                "查看全部婚车"
            }
            "7" -> {
                "查看全部商家"
            }
            "9" -> {
                "查看全部婚纱"
            }
            "15" -> {
                "查看全部商家"
            }
            "16" -> {
                "查看全部珠宝"
            }
            "17" -> {
                "查看全部"
            }
            "18" -> {
                "查看全部婚品"
            }
            "19" -> {
                "查看全部美容"
            }
            "20" -> {
                "查看全部司仪"
            }
            "21" -> {
                "全部婚礼摄影"
            }
            "22" -> {
                "查看全部跟妆"
            }
            "23" -> {
                "查看全部跟拍"
            }
            "24" -> {
                "全部花艺甜品"
            }
            "25" -> {
                "查看全部百货"
            }
            "0" -> {
                "查看全部商家"
            }
            else -> ""
        }
    }

    /**
     * 按类型获取排行榜筛选条件的标题
     */
    @JvmStatic
    fun getRankingScreenTitleByType(type: String): String {
        // Uses the same key set as getRankingSellerTitleByType, so the two ranking lookups resolve
        // or return "" for exactly the same codes. "18" and "25" share "淘婚品", and "0" gives
        // "智能优选".
        return when (type) {
            "1" -> {
                "我的个性婚照"
            }
            "2" -> {
                "婚礼策划DIY"
            }
            "3" -> {
                "婚宴场地优选"
            }
            "4" -> {
                "全球旅拍优选"
            }
            "6" -> {
                "开豪车接新娘"
            }
            "7" -> {
                "海外婚礼优选"
            }
            "9" -> {
                "适合我的礼服"
            }
            "15" -> {
                "蜜月旅游优选"
            }
            "16" -> {
                "我喜欢的珠宝"
            }
            "17" -> {
                "婚礼人员优选"
            }
            "18" -> {
                "淘婚品"
            }
            "19" -> {
                "最美新娘养成"
            }
            "20" -> {
                "我要找的司仪"
            }
            "21" -> {
                "专属婚礼摄影"
            }
            "22" -> {
                "美丽新娘妆"
            }
            "23" -> {
                "个性婚礼跟拍"
            }
            "24" -> {
                "花艺甜品DIY"
            }
            "25" -> {
                "淘婚品"
            }
            "0" -> {
                "智能优选"
            }
            else -> ""
        }
    }
}
