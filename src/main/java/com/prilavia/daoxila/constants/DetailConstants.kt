/*
 * Holds shared constants for detail and reservation screens. The string keys pass values such as
 * type, source, tel and ids between screens. The numbered detail types run 1–31, followed by
 * reserve-source and order codes. All values are plain Int or String constants, so groups reuse
 * the same numbers. The key or field a value is read from decides its meaning.
 */
package com.prilavia.daoxila.constants

object DetailConstants {
    const val TYPE = "type"
    const val SOURCE = "source" // 谁发起的预定

    const val APPOINT_COUNT = "appoint_count"
    const val MENU_INDEX = "menu_index"
    const val TEL = "tel"
    const val CASE_INDEX = "case_index"


    /**
     * CID and CIDS are distinct keys, so a value stored under one is not found under the other.
     */
    const val BID = "bid"
    const val GID = "gid"
    const val CID = "cid"
    const val SID = "sid"
    const val CIDS = "cids"

    // 1婚纱摄影
    const val PHOTO = 1

    // 2婚礼主持
    const val PARTY = 2

    // 3婚宴酒店
    const val BANQUET = 3

    // 4旅拍摄影
    const val TRAVEL_PHOTO = 4

    // 5 婚纱买卖
    const val WEDDING_DRESS = 5

    // 6 系列
    const val SERIES = 6

    // 7出境婚礼
    const val OVERSEAS_WEDDING = 7

    // 8婚礼主持案例
    const val WEDDING_PARTY_CASE = 8

    // 9婚纱摄影案例
    const val WEDDING_PHOTO_CASE = 9


    // 10婚礼主持系列
    const val WEDDING_PARTY_SERIES = 10


    // 11婚纱摄影系列
    const val WEDDING_PHOTO_SERIES = 11

    // 12旅拍摄影系列
    const val TRAVEL_PHOTO_SERIES = 12


    // 13旅拍摄影案例
    const val TRAVEL_PHOTO_CASE = 13

    // 14出境婚礼系列
    const val OVERSEAS_WEDDING_SERIES = 14

    // 15婚纱买卖系列
    const val WEDDING_DRESS_SERIES = 15

    // 16幸福租赁系列
    const val WEDDING_GOODS_SERIES = 16

    // 17婚车租赁系列
    const val WEDDING_CAR_SERIES = 17

    // 18幸福租赁、婚车租赁、系列(综合)
    const val GOODS = 18

    // 19 婚车租赁商家
    const val CAR = 19

    // 20  出境婚礼 商家详情
    const val OVERSEAS_WEDDING_MERCHANT = 20

    // 21 新娘美妆 商家详情
    const val BRIDE_BEAUTY_MERCHANT = 21

    // 22 婚庆用品 商家详情
    const val WEDDING_SUPPLIES_MERCHANT = 22

    // 23 四大金刚 商家详情
    const val FOUR_HARD_MERCHANT = 23

    // 24 蜜月旅拍 商家详情
    const val HONEYMOON_TRAVEL_MERCHANT = 24

    // 25 婚纱珠宝 商家详情
    const val BIJOUTERIE_MERCHANT = 25

    // 26 出境婚礼 案例详情
    const val OVERSEAS_WEDDING_CASE = 26

    // 27 新娘美妆 系列详情
    const val BRIDE_BEAUTY_SERIES = 27

    // 28 婚庆用品 系列详情
    const val WEDDING_SUPPLIES_SERIES = 28

    // 29 四大金刚 系列详情
    const val FOUR_HARD_SERIES = 29

    // 30 蜜月旅拍 系列详情
    const val HONEYMOON_TRAVEL_SREIES = 30

    // 31 婚纱珠宝 系列详情
    const val BIJOUTERIE_SERIES = 31

    /**
     * BANQUET_HALL and CASE reuse 7 and 8, the same values as OVERSEAS_WEDDING and
     * WEDDING_PARTY_CASE. A bare number alone cannot tell them apart.
     */
    const val BANQUET_HALL = 7

    const val CASE = 8


    // 预约页面的来源,详情进入
    //商家案例
    const val RESERVE_MERCHANT_CASE = 1
    /**
     * The reserve-source codes 1 and 2 also equal PHOTO and PARTY, so read them only where a
     * source is expected.
     */
    const val RESERVE_SERIES = 2

    /**
     * Most ORDER codes repeat detail-type numbers, for example ORDER_TRAVEL_PHOTO_SERIES equals
     * TRAVEL_PHOTO_SERIES at 12.
     */
    const val ORDER_PHOTO = 1
    const val ORDER_PARTY = 2
    const val ORDER_BANQUET = 3
    const val ORDER_TRAVEL_PHOTO = 4
    const val ORDER_TRAVEL_PHOTO_SERIES = 12
    const val ORDER_OVERSEAS_WEDDING = 7

    /**
     * ORDER_WEDDING_DRESS is 16, not WEDDING_DRESS's 5. Its value instead equals
     * WEDDING_GOODS_SERIES, and ORDER_WEDDING_GOODS at 18 equals GOODS.
     */
    const val ORDER_WEDDING_DRESS = 16
    const val ORDER_WEDDING_CAR = 17
    const val ORDER_WEDDING_GOODS = 18
}
