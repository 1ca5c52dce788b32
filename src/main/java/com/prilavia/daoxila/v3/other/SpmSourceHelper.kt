/*
 * Maps string type codes to fixed tracking identifiers: dotted spm strings for series lists,
 * series pages, share dialogs and cases, and underscore-separated source tags for reservation and
 * gift actions. Each function is a stateless `when` lookup, so calls may come in any order, and
 * from Java through @JvmStatic. Unknown codes fall back: the two series lookups return their
 * default branch, while the source and share lookups return an empty string. ShareType is matched
 * inside known page types without an else branch, so each of its constants has a value there.
 */
package com.prilavia.daoxila.v3.other

import com.prilavia.daoxila.interfaces.ShareType

object SpmSourceHelper {

    @JvmStatic
    fun getSeriesListSpm(type: String): String {
        return when (type) {
            "3" -> {
                "26.532.2409.7316.16679"
            }
            else -> {
                "26.532.2402.7305.16668"
            }
        }
    }
    @JvmStatic
    fun getSeriesSpm(type: String): String {
        return when (type) {
            "3" -> {
                "26.532.2408.7315.16678"
            }
            else -> {
                "26.532.2401.7303.16666"
            }
        }
    }

    @JvmStatic
    fun getReserveSource(kind: String, type: String): String {
        return when (kind) {
            "1" -> {
                when (type) {
                    // 婚纱摄影
                    "1" -> "APP_hz_d_s_rsv"

                    // 婚礼策划
                    "2" -> "APP_hq_d_s_rsv"

                    // 婚宴酒店
                    "3" -> "APP_hy_d_s_rsv"

                    // 全球旅拍
                    "4" -> "APP_lp_d_s_rsv"

                    // 海外婚礼
                    "7" -> "v2_app_hyhl_s_d_ljgd"

                    // 结婚礼服
                    "9" -> "APP_hslf_d_s_rsv"
                    else -> ""
                }
            }
            "21" -> {
                when (type) {
                    // 婚纱摄影
                    "1" -> "APP_hz_d_g_rsv"

                    // 婚礼策划
                    "2" -> "APP_hq_d_g_rsv"

                    // 全球旅拍
                    "4" -> "APP_lp_d_g_rsv"

                    // 海外婚礼
                    "7" -> "v2_app_hyhl_g_d_ljgd"

                    // 结婚礼服
                    "9" -> "APP_hslf_d_g_rsv"
                    else -> ""
                }
            }
            "22" -> {
                when (type) {
                    // 婚纱摄影
                    "1" -> "APP_hz_d_c_rsv"

                    // 婚礼策划
                    "2" -> "APP_hq_d_c_rsv"

                    // 全球旅拍
                    "4" -> "APP_lp_d_c_rsv"
                    else -> ""
                }
            }
            else -> ""
        }
    }

    @JvmStatic
    fun getGiftSourceByType(type: String): String {
        return when (type) {
            // 婚纱摄影
            "1" -> "v3_app_hssy_s_d_ljlq_E"

            // 婚礼策划
            "2" -> "v3_app_hlch_s_d_ljlq_E"

            // 婚宴酒店
            "3" -> "v3_app_hyjd_s_d_ljlq_E"

            // 全球旅拍
            "4" -> "v3_app_qqlp_s_d_ljlq_E"

            // 海外婚礼
            "7" -> "v3_app_hyhl_s_d_ljlq_E"

            // 结婚礼服
            "9" -> "v3_app_hslf_s_d_ljlq_E"

            // 珠宝首饰
            "16" -> "v3_app_zbss_s_d_ljlq_E"

            else -> ""
        }
    }

    /**
     * 页面来源，目前固定返回空字符串
     */
    @JvmStatic
    fun getPageSource(clientType: String): String {
        return ""
    }

    @JvmStatic
    fun getShareDialogSpm(pageType: String, shareType: ShareType): String {
        // Only the three listed page types resolve; any other pageType returns "" whatever
        // shareType is, while for example ("merchant_type", QQ_MOMENT) returns the spm ending in
        // 16698.
        return when (pageType) {
            // 商户分享
            "merchant_type" -> {
                when (shareType) {
                    ShareType.WX_FRIEND -> "26.532.2419.7338.16701"
                    ShareType.WX_MOMENT -> "26.532.2419.7337.16700"
                    ShareType.QQ_FRIEND -> "26.532.2419.7336.16699"
                    ShareType.QQ_MOMENT -> "26.532.2419.7335.16698"
                }
            }
            // 排行榜详情分享
            "ranking_detail_type" -> {
                when (shareType) {
                    ShareType.WX_FRIEND -> "26.531.2398.7298.16661"
                    ShareType.WX_MOMENT -> "26.531.2398.7297.16660"
                    ShareType.QQ_FRIEND -> "26.531.2398.7296.16659"
                    ShareType.QQ_MOMENT -> "26.531.2398.7295.16658"
                }
            }
            // 攻略文章分享
            "guide_article_type" -> {
                when (shareType) {
                    ShareType.WX_FRIEND -> "26.516.2303.6994.16357"
                    ShareType.WX_MOMENT -> "26.516.2303.6993.16356"
                    ShareType.QQ_FRIEND -> "26.516.2303.6992.16355"
                    ShareType.QQ_MOMENT -> "26.516.2303.6991.16354"
                }
            }
            else -> ""
        }
    }
    /**
     * Takes no input and always returns the same spm.
     */
    @JvmStatic
    fun getCaseSpm(): String {
        return "26.532.2399.7300.16663"
    }
}
