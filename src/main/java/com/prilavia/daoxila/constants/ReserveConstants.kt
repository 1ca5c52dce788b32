package com.prilavia.daoxila.constants

//我的预定-预约类型
object ReserveConstants {
    /**
     * Each value is "APP_" plus a category, "_d_", and an action. Per the comments, c_rsv means
     * merchant booking, s_rsv series booking, sa_rsv package booking, g_rsv view phone, ljlq claim
     * now, and zfdj blessing click. Names are lower case but the values start with upper-case
     * "APP_", so match on the value.
     */
    const val app_hz_d_c_rsv = "APP_hz_d_c_rsv" //杭州 婚车 商家预约
    const val app_hz_d_s_rsv = "APP_hz_d_s_rsv" //杭州 婚车 系列预约
    const val app_hz_d_sa_rsv = "APP_hz_d_sa_rsv" //杭州 婚车 套系预约
    const val app_hz_d_g_rsv = "APP_hz_d_g_rsv" //杭州 婚车 查看电话
    const val app_hz_d_p_ljlq = "APP_hz_d_p_ljlq" //杭州 婚车 商品立即领取
    const val app_hz_d_s_ljlq = "APP_hz_d_s_ljlq" //杭州 婚车 系列立即领取

    const val app_lp_d_c_rsv = "APP_lp_d_c_rsv" //杭州 礼品 商家预约
    const val app_lp_d_s_rsv = "APP_lp_d_s_rsv" //杭州 礼品 系列预约
    const val app_lp_d_sa_rsv = "APP_lp_d_sa_rsv" //杭州 礼品 套系预约
    const val app_lp_d_g_rsv = "APP_lp_d_g_rsv" //杭州 礼品 查看电话
    const val app_lp_d_p_ljlq = "APP_lp_d_p_ljlq" //杭州 礼品 商品立即领取
    const val app_lp_d_s_ljlq = "APP_lp_d_s_ljlq" //杭州 礼品 系列立即领取
    const val app_lp_d_p_zfdj = "APP_lp_d_p_zfdj" //杭州 礼品 商品祝福点击

    /**
     * These two values differ only in s and p, though both comments read 商品祝福点击. Elsewhere s marks
     * series and p marks product.
     */
    const val app_hssy_d_s_zfdj = "APP_hssy_d_s_zfdj" //杭州 晒婚纱 商品祝福点击
    const val app_hssy_d_p_zfdj = "APP_hssy_d_p_zfdj" //杭州 晒婚纱 商品祝福点击

    const val app_hpin_d_g_rsv = "APP_hpin_d_g_rsv" //杭州 拼 团种子 查看电话
    const val app_hpin_d_s_rsv = "APP_hpin_d_s_rsv" //杭州 拼 团种子 系列预约
    const val app_hpin_d_sa_rsv = "APP_hpin_d_sa_rsv" //杭州 拼 团种子 套系预约

    const val app_hq_d_c_rsv = "APP_hq_d_c_rsv" //杭州 婚期 商家预约
    const val app_hq_d_s_rsv = "APP_hq_d_s_rsv" //杭州 婚期 系列预约
    const val app_hq_d_sa_rsv = "APP_hq_d_sa_rsv" //杭州 婚期 套系预约
    const val app_hq_d_g_rsv = "APP_hq_d_g_rsv" //杭州 婚期 查看电话
    const val app_hq_d_p_ljlq = "APP_hq_d_p_ljlq" //杭州 婚期 商品立即领取
    const val app_hq_d_s_ljlq = "APP_hq_d_s_ljlq" //杭州 婚期 系列立即领取
    const val app_hq_d_p_zfdj = "APP_hq_d_p_zfdj" //杭州 婚期 商品祝福点击
    const val app_hq_d_s_zfdj = "APP_hq_d_s_zfdj" //杭州 婚期 系列祝福点击

    const val app_hy_d_s_rsv = "APP_hy_d_s_rsv" //杭州 婚宴 预约
    const val app_hy_d_sa_rsv = "APP_hy_d_sa_rsv" //杭州 婚宴 查看详情
    const val app_hy_d_pic_rsv = "APP_hy_d_pic_rsv" //杭州 婚宴 价格表再次获取
    const val app_hy_d_menu_rsv = "APP_hy_d_menu_rsv" //杭州 婚宴 套餐内容点击 更多
    const val app_hy_d_s_ljlq = "APP_hy_d_s_ljlq" //杭州 婚宴 领取优惠
    const val app_hy_d_s_zfdj = "APP_hy_d_s_zfdj" //杭州 婚宴 祝福点击
    const val app_hy_d_g_plan = "APP_hy_d_g_plan" //杭州 婚宴 换一批--预约推荐（有参）
    /**
     * These start with lower-case "v2_app", unlike the other values, so a check for the "APP_"
     * prefix misses them.
     */
    const val v2_app_hyhl_s_d_ljgd = "v2_app_hyhl_s_d_ljgd" //杭州和礼商家详情套餐项底部点击“浏览更多”
    const val v2_app_hyhl_g_d_ljgd = "v2_app_hyhl_g_d_ljgd" //杭州和礼推荐页商品下单

    const val app_hslf_d_s_rsv = "APP_hslf_d_s_rsv" //杭州 婚纱礼服 商家预约
    const val app_hslf_d_g_rsv = "APP_hslf_d_g_rsv" //杭州 婚纱礼服 查看电话

    /**
     * This value and the next two end with "_", and that underscore is part of the string. The
     * next value also carries "plan2", which is not in its name.
     */
    const val app_hy_d_g_plan1 = "APP_hy_d_g_plan1_" //杭州 婚宴 换一批--预约推荐（无参）
    const val app_plan = "APP_plan" //杭州 推荐页面 可定点击预约
    const val app_hy_L_goods_plan = "APP_hy_L_goods_plan2_" //杭州 推荐页面 我喜欢点击
    const val app_hy_d_s_plan = "APP_hy_d_s_plan_" //杭州 推荐页面 免费电话


    const val app_hch_d_s_rsv = "APP_hch_d_s_rsv" //杭州 婚车换 系列进入预约
    const val app_hch_d_g_rsv = "APP_hch_d_g_rsv" //杭州 婚车换 查看电话
    const val app_hch_d_sa_rsv = "APP_hch_d_sa_rsv" //杭州 婚车换 套系预约


    const val app_hwhl_d_p_zfdj = "APP_hwhl_d_p_zfdj" //杭州和礼 商品祝福点击
    const val app_hwhl_d_p_ljlq = "APP_hwhl_d_p_ljlq" //杭州和礼 商品立即领取

    const val app_hlgj = "APP_hlgj"

    const val app_gxdztc_submit = "APP_gxdztc_submit" //个性化定制 提交
}
