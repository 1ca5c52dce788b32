/*
 * Holds the app's network addresses as compile-time string constants. Five base hosts come first,
 * and most endpoints are built by appending a path that begins with "/" to one of them. A few are
 * written out as full literals instead. Every member is a const val, and a sum of const vals is
 * folded by the compiler, so each use site inlines the finished string; after editing a base,
 * every module that reads these constants must be recompiled. Most values end in a bare path, but
 * some already carry a trailing "?", a query string or a trailing "/", and callers must append to
 * each in the matching way.
 */
package com.prilavia.daoxila.constants

/**
 * Declared as an object, so callers write PrilaviaWeddingUrl.NAME. Because every member is const,
 * each one compiles to a static final field, and Java code can read it directly without going
 * through INSTANCE.
 */
object PrilaviaWeddingUrl {
    /**
     * Has no trailing slash. Each suffix joined to it starts with "/", which yields exactly one
     * separator; adding a slash here would make every derived URL contain "//".
     */
    const val h5 = "https://m.service.example"
    const val wedding_sns = "https://sns.service.example"
    const val weddingv3 = "https://api.service.example"
    const val wedding = "https://api.service.example"
    /**
     * Only JHJR and REPORT_DEAL_UPLOAD_PHOTO are built on this base, so a change here touches
     * those two addresses alone.
     */
    const val wedding_mini = "https://mini.service.example"

    /** base */
    const val UUID = wedding + "/outer/setting/uuid"
    const val LOGIN = wedding + "/outer/setting/login"
    const val QUICK_LOGIN = wedding + "/outer/setting/quickLogin"
    const val CANCEL_ORDER = wedding + "/owner/mall/cancelOrder"
    const val LOGIN_GET_AUTH_CODE = wedding + "/outer/setting/registersendcode"
    const val EDIT_COMMENT = wedding + "/outer/comment/addComment"
    const val USER_COMMENT_COUNT = wedding + "/outer/comment/userCommentCount"
    const val USER_COMMENT_LIST = wedding + "/outer/comment/commentList"
    /**
     * The value already contains "?type=bhzl", so any further parameter must be joined with "&".
     * Appending another "?" would put a second query marker into the URL.
     */
    const val BHZL_URL = h5 + "/topic/bj?type=bhzl"
    /**
     * A full literal, not built from h5. Even though its prefix text matches h5 today, editing h5
     * leaves this address unchanged.
     */
    const val PRIVACY_AGREEMENT = "https://m.service.example/static/html/yinsi2.html"
    const val MY_COOPERATE = h5 + "/topic/qg?type=ytsjrz"
    /**
     * Points at a separate static host that no base constant shares, so only an edit of this line
     * changes it.
     */
    const val SERVICE_AGREEMENT = "https://static.service-cdn.example/phone/web/statement.html"
    const val FEEDBACK = wedding + "/outer/setting/suggestion"
    const val V2_WEDDING_MANAGE = h5 + "/outer/app/custom"
    /**
     * Sits on the h5 host like the V2_ page constants around it, not on the api host. Its path
     * "customSer" differs from V2_WEDDING_MANAGE's "custom", so the two name different pages.
     */
    const val V3_WEDDING_MANGER = h5 + "/outer/app/customSer"
    const val V2_STORE_INTRODUCE = h5 + "/outer/app/storeIntroduce"
    const val V2_RESERVE_STORE = h5 + "/outer/app/reserve"
    const val V2_ACTIVITY_SELLER = h5 + "/outer/app/activity"
    const val SERIES_RICH_TEXT = h5 + "/outer/app/seriesDes"
    const val V2_WEDDING_PARTY_SERIES_RICH_TEXT = h5 + "/outer/app/celebrationSeries"
    const val WEDDING_DRESS_RICH_TEXT = h5 + "/outer/app/hslfSeries"
    const val V2_WEDDING_PHOTO_SERIES_RICH_TEXT = h5 + "/outer/app/photoSeries"
    const val V2_TRAVEL_PHOTO_SERIES_RICH_TEXT = h5 + "/outer/app/lvpaiSeries"
    const val OVERSEAS_WEDDING_SERIES_RICH_TEXT = h5 + "/outer/app/haiwaihunliSeries"
    const val TOPIC_DETAIL = h5 + "/outer/app/topicDetail"
    const val GET_VIRTUAL_TEL = wedding + "/owner/setting/getVirtualTel"
    const val ADD_SUBSCRIBE = wedding + "/outer/setting/addSubscribe"
    const val ADD_RESERVE = wedding + "/outer/setting/addReserve"
    /**
     * Differs from ADD_RESERVE only in its final path segment. Both build on wedding, so they
     * always share a host.
     */
    const val ADD_RESERVE_XSY = wedding + "/outer/setting/addReserveXSY"
    const val ADD_CLIENT = wedding + "/outer/setting/addclient"
    const val ADD_COORDINATE = wedding + "/outer/setting/addCoordinate"
    const val UPDATE_USER_HEAD_PIC = wedding + "/owner/setting/updateUserHeadPic"
    const val SET_USER_INFO = wedding + "/owner/setting/setUserInfo"
    const val USER_APPRAISE_TAG = wedding + "/outer/tags/acceptTag"
    const val HOME_NEW_COMMENT = wedding + "/outer/home/getNewestComment"
    const val FUND_INFO = wedding + "/outer/home/fundInfo"
    const val ADD_FUND = wedding + "/owner/fund/addFund"
    /**
     * These constant names are referenced from other code. Renaming one, including its spelling,
     * changes the symbol every caller compiles against.
     */
    const val CATEGOTY_BANQUET_LABEL = wedding + "/outer/config/sortBanquet"
    const val CATEGOTY_PHOTO_LABEL = wedding + "/outer/config/sortPhoto"
    const val CATEGOTY_PARTY_LABEL = wedding + "/outer/config/sortCelebration"
    const val CATEGOTY_TRAVEL_PHOTO = wedding + "/outer/config/sortLvpai"
    const val MARRIAGE_LABELS = wedding + "/outer/config/marriageLabels"
    const val GET_CITY_LIST = wedding + "/outer/config/getCityList"
    const val APP_SWITCH = wedding + "/outer/config/appSwitch"
    const val SET_USERNAME = wedding + "/owner/setting/setusername"
    const val MY_INFO = wedding + "/owner/setting/myInfo"
    const val AUTO_LOGIN = wedding + "/outer/setting/autologin"
    const val SETTING_CANCEL = wedding + "/outer/setting/cancel"
    const val MESSAGE_CONSULT = wedding + "/outer/im/questions"
    const val IM_SENSITIVE = wedding + "/outer/im/getDirtyWordList"
    /**
     * These three message endpoints live under "/owner/im", while MESSAGE_CONSULT and IM_SENSITIVE
     * just above use "/outer/im". Keep each prefix exactly as the server path expects.
     */
    const val IM_BAIHEZI_400 = wedding + "/owner/im/prilaviaSendSuggestMsg"
    const val IM_BAIHEZI_GOODS = wedding + "/owner/im/prilaviaSendGoodsMsg"
    const val IM_BAIHEZI_GUIDE = wedding + "/owner/im/prilaviaSendGuideMsg"
    const val STORE_COUNT = wedding + "/outer/search/statistics"
    const val CART_COUNTS = wedding + "/owner/mall/cartCount"

    /**
     * These three ad constants share the "/outer/ad" prefix on the wedding base. COMMON_AD_LIST
     * and COMMON_AD_LIST_NEW further down use the same prefix on weddingv3, which currently folds
     * to the same host.
     */
    const val ADVER_LIST = wedding + "/outer/ad/adList"
    const val ADVER_LIST_BY_TIPE = wedding + "/outer/ad/adListByType"
    const val SELLER_ADLIST = wedding + "/outer/ad/sellerAdList"

    /** 返回分类的数据(新接口) */
    const val CATEGORIES_BY_CITYCODE_V3 = wedding + "/outer/config/categoriesByCityCode"

    /** 返回修改后的排序推荐项(新接口) */
    const val CATEGORY_RECOMMEND = wedding + "/outer/config/sortRecommend?"

    /** 获取排行榜分种下的标签 */
    const val GET_RANKING_CATEGORY_TAGS = wedding + "/outer/tags/getTags"

    /** 获取搜索下排行榜分种下的标签 */
    const val GET_STORE_SERVICE_CATEGOTY_TAGS = wedding + "/outer/tags/getStoreServiceTags"

    /** 榜单分种 */
    const val RANKING_CATEGOTY = wedding + "/outer/rankinglist/getCid"

    /** 获取搜索标签 */
    const val SERVICES_TAGS = wedding + "/outer/tags/getServiceTags"

    /** 搜索排行来源列表 */
    const val SERVICE_FLOW_RANKING_LIST = wedding + "/outer/rankinglist/serviceFlowRanking"

    /* 旅拍城市列表(新接口) */
    const val LVPAI_CITY_LIST = wedding + "/outer/config/lvPaiMddList"

    /* 海外婚礼排序 */
    const val OVERSEAS_WEDDING_PLACE_LIST = wedding + "/outer/config/sortHaiWaiHunLi"
    /**
     * Resolves to exactly the same string as OVERSEAS_WEDDING_PLACE_LIST above. Both are built on
     * wedding rather than weddingv3, so the V3 suffix changes nothing in the value.
     */
    const val OVERSEAS_WEDDING_PLACE_LIST_V3 = wedding + "/outer/config/sortHaiWaiHunLi"

    const val WEDDING_SELLER_LIST = wedding + "/outer/search/sellerList"

    /** 搜索 */
    const val SEARCH = wedding + "/outer/search/search"
    const val GET_SEARCH_NAV = wedding + "/outer/search/searchNav"
    /**
     * Unlike its neighbours under "/outer/search", this one sits under "/outer/config". The group
     * shares a topic, not a common path prefix.
     */
    const val GET_SEARCH_TAGS = wedding + "/outer/config/search"
    const val SEARCH_HOT_WORD = wedding + "/outer/config/searchHotWord"
    const val SEARCH_RECOMMEND = wedding + "/outer/search/recommend"
    const val SEARCH_MORE_BANQUET_SELLER = wedding + "/outer/search/banSellerList"
    const val SEARCH_MORE_CASE = wedding + "/outer/search/caseList"
    const val SEARCH_MORE_DRESS_SERIES = wedding + "/outer/search/hslfList"

    /** 服务分类列表（婚纱摄影 婚宴服务） */
    const val COMMON_SERIES_LIST = wedding + "/outer/goods/goodsList"

    /** 组合包搜索列表 */
    const val WEDDING_DIAMOND_SERIES_LIST = wedding + "/outer/diamond/seriesList"
    /**
     * Each of these follows the pattern "/outer/<segment>/seriesList" on the wedding base. Because
     * weddingv3 holds the same text, this value equals JEWEL_SERIES_LIST_V3 further down.
     */
    const val WEDDING_JEWEL_SERIES_LIST = wedding + "/outer/jewel/seriesList"
    const val WEDDING_BRIDE_SERIES_LIST = wedding + "/outer/bride/seriesList"
    const val WEDDING_TOUR_SERIES_LIST = wedding + "/outer/tour/seriesList"
    const val WEDDING_CAR_SERIES_LIST = wedding + "/outer/car/seriesList" /*婚车*/
    const val WEDDING_BONAIER_SERIES_LIST = wedding + "/outer/bonaire/seriesList"
    const val WEDDING_SUPPLIES_SERIES_LIST = wedding + "/outer/supplies/seriesList" /*用品*/

    /** 商品列表 相似商品 */
    const val SIMIL_GOODS_LIST = wedding + "/outer/goods/similGoodsList"

    /** 首页统计工具 */
    const val HOME_TOOL_NUM = wedding + "/outer/home/statisticsToolNum"

    /**
     * This constant and the mall constants below are read-only lookups under "/outer/mall". The
     * cart and order calls sit under "/owner/mall".
     */
    const val MALL_CATEGORY_LIST = wedding + "/outer/mall/categoryList"

    /*首页横幅列表广告位*/
    const val MALL_BANNER_LIST = wedding + "/outer/mall/bannerList"

    /**
     * Built on wedding with the "/outer/mall" prefix, like MALL_CATEGORY_LIST and MALL_BANNER_LIST
     * around it.
     */
    const val MALL_RECOMMEND_GOODS = wedding + "/outer/mall/recommendGoods"

    /* 商品列表 */
    const val MALL_GOODS_LIST = wedding + "/outer/mall/goodsList"

    /* 商品详情 */
    const val MALL_GOODS_DETAIL = wedding + "/outer/mall/goodsDetail"

    /* 商品推荐商家 */
    const val MALL_GOOD_SELLER = wedding + "/outer/mall/preferredMerchant"

    /* 商品搜索 */
    const val MALL_SEARCH = wedding + "/outer/mall/search"

    /*同步购物车*/
    const val MALL_SYNC_CAR = wedding + "/owner/mall/syncCart"

    /*检查APP版本*/
    const val CHECK_VERSION = wedding + "/outer/config/upgrade"

    /** 购物车 */
    const val CART_LIST = wedding + "/owner/mall/cartList"

    /** 确认订单 */
    const val CONFIRM_ORDER = wedding + "/owner/mall/confirmOrder"

    /**
     * A full literal on its own host with the http scheme, tied to no base constant. It ends in
     * "/id/", so the caller appends the identifier straight after the final slash with no
     * separator of its own. For example, 42 gives ".../block/freight/id/42".
     */
    const val FREIGHT_ADDRESS = "http://mall.service.example/block/freight/id/"

    /** 支付时获取地址列表 */
    const val ADDRESS_LIST = wedding + "/owner/mall/addressList"

    /**
     * This constant and the two address constants after it share "/owner/mall" with ADDRESS_LIST
     * and differ only in their last segment.
     */
    const val ADD_ADDRESS = wedding + "/owner/mall/addAddress"

    const val MODIFY_ADDRESS = wedding + "/owner/mall/modifyAddress"

    const val DELETE_ADDRESS = wedding + "/owner/mall/delAddress"

    /**
     * Sits under "/outer/mall", not "/owner/mall" like the address calls around it. The prefix is
     * part of the path the server matches.
     */
    const val DELIVERY_PRICE = wedding + "/outer/mall/deliveryPrice"

    /** 移出购物车 */
    const val REMOVE_CART = wedding + "/owner/mall/removeCart"
    /**
     * CREATE_ORDER ends in lowercase "createorder", while CREATE_DEPOSIT_ORDER uses
     * "createDepositOrder". The server compares paths case-sensitively, so each string must keep
     * its exact casing.
     */
    const val CREATE_ORDER = wedding + "/owner/mall/createorder"
    const val CREATE_DEPOSIT_ORDER = wedding + "/owner/mall/createDepositOrder"
    const val FOOTPRINTS_LIST = wedding + "/owner/setting/footprintsList"
    const val GET_WEEDING_PHOTO_SCREEN_CONDITION = wedding + "/outer/photo/conditions"
    const val GET_WEEDING_PARTY_SCREEN_CONDITION = wedding + "/outer/celebration/conditions"
    /**
     * The wedding_sns paths in this group start with a capitalised "/App/". Other wedding_sns
     * constants further down use "/app/". Since URL paths compare case-sensitively, the casing of
     * each one is kept as written.
     */
    const val MY_COLLECT_NOTE_LIST = wedding_sns + "/App/post/myCollect"
    const val MY_FANS_LIST = wedding_sns + "/App/common/fansList"
    const val MY_FOLLOW_LIST = wedding_sns + "/App/common/followList"
    const val MY_PUBLISH_NOTE_LIST = wedding_sns + "/App/post/myPosts"
    const val MY_GUIDE_LIST = wedding_sns + "/App/article/myArticleList"
    /**
     * The two footprint calls share "/owner/setting" with FOOTPRINTS_LIST above and differ only in
     * their last segment.
     */
    const val FOOTPRINTS_DEL = wedding + "/owner/setting/footprintsDel"
    const val FOOTPRINTS_CLEAR = wedding + "/owner/setting/footprintsClear"
    const val ORDER_LIST = wedding + "/owner/mall/orderList"
    const val ORDER_DETAIL = wedding + "/owner/mall/orderDetail"
    /**
     * Back on the wedding base after the wedding_sns group above. The base in front of each path
     * determines its host, not the order in which the constants are declared.
     */
    const val HOME_INFO_FLOW = wedding + "/outer/home/infoFlow"
    const val MY_FAVORITE_TOPIC_LIST = wedding + "/owner/setting/myFavoriteTopicList"
    const val MY_COMMENT_LIST = wedding + "/outer/comment/userCommentList"

    /** 加入购物车 */
    const val MALL_JOIN_SHOP_CAR = wedding + "/owner/mall/joinCart"
    /**
     * The payment constants WX_PAY and ALI_PAY below share the "/owner/mall" prefix with the cart
     * and order calls.
     */
    const val MY_LEADS_LIST = wedding + "/owner/setting/myLeadsList"
    const val WX_PAY = wedding + "/owner/mall/wxPay"
    const val ALI_PAY = wedding + "/owner/mall/aliPay"
    /**
     * Equal in value to MY_COLLECT_CASE_LIST on the next line, because weddingv3 and wedding are
     * the same string. The two would only diverge if one base were edited.
     */
    const val MY_COLLECT_CASE_LIST_V3 = weddingv3 + "/owner/setting/caseFavoriteList"
    const val MY_COLLECT_CASE_LIST = wedding + "/owner/setting/caseFavoriteList"
    const val MY_COLLECTION_BANQUET_LIST = wedding + "/owner/setting/banquetFavoriteList"

    /** 我的收藏商家 */
    const val MY_COLLECTION_SELLER_LIST_V3 = weddingv3 + "/owner/setting/storeCollectionList"

    /** 我的收藏套系 */
    const val MY_COLLECTION_SERIES_LIST = wedding + "/owner/setting/seriesFavoriteList"
    /**
     * Same resolved string as MY_COLLECTION_SERIES_LIST above, since only the base name differs
     * and both bases hold identical text.
     */
    const val MY_COLLECTION_SERIES_LIST_V3 = weddingv3 + "/owner/setting/seriesFavoriteList"

    /** 我关注的商家 */
    const val MY_ATTENTION_MERCHANTS_BANQUET_LIST = wedding + "/owner/setting/banquetCollectionList"
    /**
     * Each of these per-category lists is "/owner/setting/<segment>CollectionList" on the wedding
     * base. The segment names are used exactly as the server spells them.
     */
    const val MY_ATTENTION_MERCHANTS_CELEBRATION_LIST = wedding + "/owner/setting/celebrationCollectionList"
    const val MY_ATTENTION_MERCHANTS_DRESS_LIST = wedding + "/owner/setting/hslfCollectionList"
    const val MY_ATTENTION_MERCHANTS_LVPAI_LIST = wedding + "/owner/setting/lvpaiCollectionList"
    const val MY_ATTENTION_MERCHANTS_PHOTO_LIST = wedding + "/owner/setting/photoCollectionList"
    const val MY_ATTENTION_MERCHANTS_WEDDING_CAR_LIST = wedding + "/owner/setting/hcCollectionList"
    const val MY_ATTENTION_MERCHANTS_WEDDING_PRODUCT_LIST = wedding + "/owner/setting/hpCollectionList"

    /** 全部收藏列表 */
    const val GET_ALL_COLLECT_SELLER_LIST = wedding + "/owner/setting/allCollectList"

    /** 添加收藏 */
    const val ADD_FAVORITE_TOPIC = wedding + "/owner/setting/addFavoriteTopic"
    /**
     * ADD_FAVORITE_V3 and ADD_FAVORITE fold to the same URL. ADD_COLLECTION and ADD_FAVORITE_TOPIC
     * use different final segments and so are distinct endpoints.
     */
    const val ADD_FAVORITE_V3 = weddingv3 + "/owner/setting/addFavorite"
    const val ADD_FAVORITE = wedding + "/owner/setting/addFavorite"
    const val ADD_COLLECTION = wedding + "/owner/setting/addCollection"

    /** 删除收藏 */
    const val DEL_FAVORITE = wedding + "/owner/setting/delFavorite"
    /**
     * Equal in value to DEL_FAVORITE above for the same reason: weddingv3 and wedding hold the
     * same text.
     */
    const val DEL_FAVORITE_V3 = weddingv3 + "/owner/setting/delFavorite"
    const val DEL_COLLECTION = wedding + "/owner/setting/delCollection"
    const val SHOW_FAVORITE_CAT = wedding + "/owner/setting/showFavoriteCat"

    /** 取消收藏专题 */
    const val CANCEL_FAVORITE_TOPIC = wedding + "/owner/setting/cancelFavoriteTopic"

    /** 专题 */
    const val TOPIC_CATEGORY_LIST = wedding + "/outer/topic/categoryList"
    /**
     * Shares the "/outer/topic" prefix with TOPIC_CATEGORY_LIST. The two differ only in their last
     * segment.
     */
    const val TOPIC_LIST_BY_CATID = wedding + "/outer/topic/topicListByCatId"


    /** 新版启动广告 */
    const val ADVERT = "https://api.service.example/outer/ad/startNewAd"

    /** 活动列表 */
    const val ACTIVITY_LIST = "https://api.service.example/outer/activity/activityList"

    /**
     * A full literal whose host text matches wedding but is not derived from it. Editing wedding
     * or weddingv3 leaves this address, ADVERT and ACTIVITY_LIST unchanged.
     */
    const val ADVER_LIST_BY_CCPID_V3 = "https://api.service.example/outer/ad/adListByCCPID"


    /**
     * The H5_ constants are page addresses on the h5 host. Their paths follow "/<segment>/detail",
     * "/caseDetail" or "/sellerDetail", matching the category segments used by the api endpoints.
     */
    const val H5_WEDDING_BANQUET_MERCHANT = h5 + "/banquet/sellerDetail"
    const val H5_BANQUET_HALL_DETAIL = h5 + "/banquet/banquetDetail"
    const val H5_WEDDING_PHOTO_SERIES = h5 + "/photo/detail"
    const val H5_WEDDING_PHOTO_CASE = h5 + "/photo/caseDetail"
    const val H5_WEDDING_PARTY_SERIES = h5 + "/celebration/detail"
    const val H5_WEDDING_PARTY_CASE = h5 + "/celebration/caseDetail"
    const val H5_WEDDING_DRESS_MERCHANT = h5 + "/hslf/sellerDetail"
    const val H5_WEDDING_DRESS_SERIES = h5 + "/hslf/detail"
    const val H5_TRAVEL_PHOTO_SERIES = h5 + "/tripshoot/detail"
    /**
     * Its path segment is "/Tripshoot" with a capital T, while the other travel-photo pages use
     * "/tripshoot". Because paths compare case-sensitively, this string is kept exactly as
     * written.
     */
    const val H5_TRAVEL_PHOTO_CASE = h5 + "/Tripshoot/caseDetail"
    const val H5_TRAVEL_PHOTO_MERCHANT = h5 + "/tripshoot/sellerDetail"
    const val H5_WEDDING_PARTY_MERCHANT = h5 + "/celebration/sellerDetail"
    const val H5_WEDDING_PHOTO_MERCHANT = h5 + "/photo/sellerDetail"

    /**
     * Uses the segment "overseawedding", unlike the api constants, which use "haiwaihunli" for the
     * same group of names.
     */
    const val H5_OVERSEAS_WEDDING_SERIES = h5 + "/overseawedding/detail"

    /** 首页猜你喜欢 */
    const val HOME_GET_RECOMMENDList = wedding + "/outer/home/recommendList"

    /** 首页推荐旅拍 */
    const val HOME_GET_RECOMMEND_LVPAI = wedding + "/outer/home/recommendLvpai"

    /**
     * On the h5 host under "/outer/app". Its path "liangcjrDQV3" differs in letters and case from
     * LIANGCJRDQ's "liangcjrdq" further down, so the two are separate addresses.
     */
    const val LIANGCJRDQ_V3 = h5 + "/outer/app/liangcjrDQV3"


    /** 获取商家 */
    const val COMMON_MERCHANT_DETAIL = wedding + "/outer/seller/detail"

    /** 获取商品 */
    const val COMMON_SERIES_DETAIL = wedding + "/outer/goods/detail"

    /** 案例 */
    const val CASE_LIST = wedding + "/outer/case/caseList"
    /**
     * CASE_DETAIL and SELLER_CASE_DETAIL hold the identical string. A caller may use either name
     * and reach the same endpoint.
     */
    const val CASE_DETAIL = wedding + "/outer/case/detail"
    const val SELLER_CASE_DETAIL = wedding + "/outer/case/detail"


    /**
     * A bare host literal with no path. Callers that need a page must append their own path
     * beginning with "/".
     */
    const val APPLICATION_MARKET_URL = "http://www.service.example"


    /**
     * Shares the "/outer/rankinglist" prefix with RANKING_CATEGOTY and SERVICE_FLOW_RANKING_LIST,
     * and with RANKING_HOME_LIST at the end of the object.
     */
    const val RANKING_HOME_DETAIL = wedding + "/outer/rankinglist/ranking"


    /** 设置婚期 */
    const val SET_WEDDING_DATE = wedding + "/owner/tools/setMDate"

    /** 获取预算 */
    const val GET_BUDGET = wedding + "/owner/tools/getBudget"

    /** 添加预算 */
    const val ADD_BUDGET = wedding + "/owner/tools/addBudget"

    /** 未添加的服务 */
    const val NOT_ADDED_SYS_ITEM_LIST = wedding + "/owner/tools/notAddedSItemList"

    /** 收入列表 */
    const val GET_INCOME_LIST = wedding + "/owner/tools/getIncomeList"

    /** 添加收入 */
    const val ADD_INCOME = wedding + "/owner/tools/addIncome"

    /** 编辑收入 */
    const val UPDATE_INCOME = wedding + "/owner/tools/updateIncome"

    /** 删除收入 */
    const val DEL_INCOME = wedding + "/owner/tools/delIncome"

    /** 支出列表 */
    const val GET_EXPEND_LIST = wedding + "/owner/tools/getExpendList"

    /** 添加支出 */
    const val ADD_RECORD = wedding + "/owner/tools/addExpend"

    /** 编辑支出 */
    const val UPDATE_EXPEND = wedding + "/owner/tools/updateExpend"

    /** 删除支出 */
    const val DEL_EXPEND = wedding + "/owner/tools/delExpend"

    /** 添加个人行程 */
    const val ADD_SCHEDULE = wedding + "/owner/tools/addSItem"

    /** 删除个人行程 */
    const val DELETE_SCHEDULE = wedding + "/owner/tools/delSItem"

    /** 编辑个人行程 */
    const val EDIT_SCHEDULE = wedding + "/owner/tools/editSItem"

    /** 个人行程列表 */
    const val GET_SCHEDULE = wedding + "/owner/tools/getSchedule"

    /** 添加个人行程模版 */
    const val ADD_SYS_ITEM_TEMPLATE = wedding + "/owner/tools/addSItemTemplate"

    /** 项目倒计时 */
    const val SCHEDULE_COUNT_DOWN = wedding + "/owner/home/scheduleCountDown"

    /**
     * Unlike most h5 constants, this page sits under "/app1" rather than "/outer/app".
     */
    const val CUSTOMER_SERVICE_CALL = h5 + "/app1/kf"
    /**
     * The bonaire detail endpoints are built on weddingv3, while WEDDING_BONAIER_SERIES_LIST is
     * built on wedding. With the current bases, all of them still resolve to one host.
     */
    const val BONAIER_GOODS_DETAIL = weddingv3 + "/outer/bonaire/hpSeriesDetail"
    const val BONAIER_GOODS_MERCHANT = weddingv3 + "/outer/bonaire/hpSellerDetail"
    const val BONAIER_CAR_DETAIL = weddingv3 + "/outer/bonaire/hcSeriesDetail"
    const val BONAIER_CAR_MERCHANT = weddingv3 + "/outer/bonaire/hcSellerDetail"
    /**
     * These two rich-text pages and the two detail pages below are on the h5 host. Only the
     * bonaire constants above them call the api host.
     */
    const val BONAIER_GOODS_RICH_TEXT = h5 + "/outer/app/hpSeries"
    const val BONAIER_CAR_RICH_TEXT = h5 + "/outer/app/hcSeries"
    const val BONAIER_DETAIL_H5 = h5 + "/sh/bonaire/detail"
    const val BONAIER_MERCHANT_H5 = h5 + "/sh/bonaire/sellerDetail"

    const val JEWEL_SERIES_V3 = weddingv3 + "/outer/jewel/seriesDetail"
    const val JEWEL_SERIES_LIST_V3 = weddingv3 + "/outer/jewel/seriesList"
    const val JEWEL_MERCHANT_V3 = weddingv3 + "/outer/jewel/sellerDetail"
    const val OVERSEAS_WEDDING_SERIES_V3 = weddingv3 + "/outer/haiwaihunli/seriesDetail"
    const val OVERSEAS_WEDDING_SERIES_LIST_V3 = weddingv3 + "/outer/haiwaihunli/seriesList"
    const val OVERSEAS_WEDDING_MERCHANT_V3 = weddingv3 + "/outer/haiwaihunli/sellerDetail"
    const val OVERSEAS_WEDDING_CASE_V3 = weddingv3 + "/outer/haiwaihunli/caseDetail"
    const val OVERSEAS_WEDDING_CAES_LIST_V3 = weddingv3 + "/outer/haiwaihunli/caseList"
    const val TRAVEL_PHOTO_SERIES_V3 = weddingv3 + "/outer/lvpai/seriesDetail"
    const val TRAVEL_PHOTO_SERIES_LIST_V3 = weddingv3 + "/outer/lvpai/seriesList"
    const val TRAVEL_PHOTO_MERCHANT_V3 = weddingv3 + "/outer/lvpai/sellerDetail"
    const val TRAVEL_PHOTO_CASE_V3 = weddingv3 + "/outer/lvpai/caseDetail"
    const val WEDDING_PHOTO_SERIES_V3 = weddingv3 + "/outer/photo/seriesDetail"
    const val WEDDING_PHOTO_SERIES_LIST_V3 = weddingv3 + "/outer/photo/seriesList"
    const val WEDDING_PHOTO_MERCHANT_V3 = weddingv3 + "/outer/photo/sellerDetail"
    const val WEDDING_PHOTO_CASE_V3 = weddingv3 + "/outer/photo/caseDetail"
    const val WEDDING_DRESS_SERIES_DETAIL_V3 = weddingv3 + "/outer/hslf/seriesDetail"
    const val WEDDING_DRESS_SERIES_LIST_V3 = weddingv3 + "/outer/hslf/seriesList"
    const val WEDDING_DRESS_MERCHANT_V3 = weddingv3 + "/outer/hslf/sellerDetail"
    const val WEDDING_PARTY_SERIES_V3 = weddingv3 + "/outer/celebration/seriesDetail"
    const val WEDDING_PARTY_SERIES_LIST_V3 = weddingv3 + "/outer/celebration/seriesList"
    const val WEDDING_PARTY_MERCHANT_V3 = weddingv3 + "/outer/celebration/sellerDetail"
    const val WEDDING_PARTY_CASE_V3 = weddingv3 + "/outer/celebration/caseDetail"
    const val WEDDING_PARTY_CASE_LIST_V3 = weddingv3 + "/outer/celebration/caseList"
    const val WEDDING_PHOTO_CASE_LIST_V3 = weddingv3 + "/outer/photo/caseList"
    /**
     * The name is spelled "TRAVAL" like TRAVAL_PHOTO_CASE_LIST further down. Callers reference
     * these spellings, so renaming requires updating every use.
     */
    const val TRAVAL_PHOTO_CASE_LIST_V3 = weddingv3 + "/outer/lvpai/caseList"


    /**
     * Folds to the same text as WEDDING_BANQUET_LIST further down. In contrast,
     * BANQUET_HALL_DETAIL_V3 and WEDDING_BANQUET_MENU_V3 use "banquetDetail" and "menuList", while
     * their un-suffixed counterparts use "show" and "caidan", so those pairs are different
     * endpoints.
     */
    const val WEDDING_BANQUET_LIST_V3 = weddingv3 + "/outer/banquet/banquetList"
    const val BANQUET_HALL_DETAIL_V3 = weddingv3 + "/outer/banquet/banquetDetail"
    const val WEDDING_BANQUET_MERCHANT_V3 = weddingv3 + "/outer/banquet/sellerDetail"
    const val WEDDING_BANQUET_MENU_V3 = weddingv3 + "/outer/banquet/menuList"
    /**
     * Sits under "/owner/setting" on weddingv3, like the other favourite lists, even though it is
     * grouped here among banquet constants.
     */
    const val WEDDING_DRESS_FAVORITE_LIST = weddingv3 + "/owner/setting/hslfFavoriteList"
    const val BANQUET_GET_ALBUMLIST_V3 = weddingv3 + "/outer/banquet/albumList"
    const val WEDDING_PARTY_SELLER_LIST_V3 = weddingv3 + "/outer/celebration/sellerList"
    const val WEDDING_PHOTO_SELLER_LIST_V3 = weddingv3 + "/outer/photo/sellerList"
    const val WEDDING_DRESS_GUESS_LIKE = weddingv3 + "/outer/hslf/guessLikeList"
    const val OVERSEAS_WEDDING_GUESS_LIKE_LIST = weddingv3 + "/outer/haiwaihunli/supposeSellerList"

    /**
     * This constant and LIANGCJR differ only in their final segment. Both are h5 pages under
     * "/outer/app".
     */
    const val LIANGCJRDQ = h5 + "/outer/app/liangcjrdq"
    const val LIANGCJR = h5 + "/outer/app/liangcjr"
    /**
     * Already carries the query "typeVal=androidapp", so extra parameters must be joined with "&".
     */
    const val JHJR = wedding_mini + "/H5/huangdaojiri/index?typeVal=androidapp"
    const val DELETE_GUIDE = wedding_sns + "/App/article/delArticle"
    const val PUBLISH_ARTICLE = wedding_sns + "/App/article/publishArticle"
    /**
     * The value ends in a query string, as does EDIT_PUBLISH_ARTICLE_URL below. Any added
     * parameters therefore follow with "&" rather than "?".
     */
    const val PUBLISH_ARTICLE_URL = h5 + "/article/publish?plusPlatform=1202"
    const val EDIT_PUBLISH_ARTICLE_URL = h5 + "/article/edit?plusPlatform=1202"
    const val USER_PERSON_PAGE = wedding_sns + "/App/common/personPage"
    const val USER_PERSON_PAGE_AQ_LIST = wedding_sns + "/App/common/personPageAQList"
    /**
     * This path and several after it start with lowercase "/app/", while neighbours use "/App/".
     * Each casing is kept as written, because a changed letter would produce a different path.
     */
    const val HOME_GUIDE_RECOMMEND = wedding_sns + "/app/Article/getTuijianCloumn"
    const val GET_COLUMN_INFO_BYID = wedding_sns + "/App/article/getColumnInfoById"
    const val GUIDE_GET_TAG_LIST = wedding_sns + "/App/Article/getTagList"
    const val GUIDE_GET_SEARCH_TAG_LIST = wedding_sns + "/app/search/suggestList"
    const val GUIDE_SEARCH = wedding_sns + "/app/search/searcher"
    const val GUIDE_GET_COLUMN_LIST = wedding_sns + "/App/Article/getColumnList"
    const val GUIDE_COLUMN_LIST = wedding_sns + "/app/search/clist"
    const val GUIDE_NOTICE_LIST = wedding_sns + "/App/notice/listNotice"
    const val GUIDE_RECOMMEND_LIST = wedding_sns + "/app/search/recommend"
    const val LIST_NOTICE_NUM_V2 = wedding_sns + "/App/notice/listNoticeNumV2"
    const val LIST_NOTICE_NUM = wedding_sns + "/App/notice/listNoticeNum"
    const val GUIDE_NOTICE_DETAIL = wedding_sns + "/App/notice/noticeInfo"
    const val UPDATE_NOTICE_BY_VIEWTYPE = wedding_sns + "/App/notice/updateNoticeViewByViewType"
    const val GUIDE_UPDATE_NOTICE = wedding_sns + "/App/notice/updateNoticeisView"
    const val GUIDE_MY_COLLECTS = wedding_sns + "/App/collect/listCollect"
    const val GET_COUNT_COLLECT_NUM = wedding_sns + "/App/collect/getCountCollectNum"
    /**
     * These two welcome-message calls are built on wedding, not wedding_sns, even though they sit
     * among wedding_sns constants.
     */
    const val WELCOME_QUESTION = wedding + "/owner/im/sendWelcome"
    const val WELCOME_QUESTION_REPLAY = wedding + "/owner/im/replyWelcomeQuestion"

    const val GUIDE_TOPIC_DETAIL = wedding_sns + "/App/topic/detail"
    const val GET_TOPIC_NAV = wedding_sns + "/App/topic/nav"
    const val GUIDE_TOPIC_FOLLOW = wedding_sns + "/App/topic/follow"
    const val GUIDE_LIKE_ARTICLE = wedding_sns + "/App/article/likeArticle"
    const val GUIDE_COLLECT_ARTICLE = wedding_sns + "/App/article/collectArticle"
    const val GUIDE_ARTICLE_DETAI = wedding_sns + "/App/article/detailsArticle"
    const val GUIDE_COMMENT_LIST = wedding_sns + "/App/article/getCommentList"
    const val GUIDE_COMMENT_DETAIL = wedding_sns + "/App/article/getCommentDesc"
    const val GUIDE_COMMENT_POST = wedding_sns + "/App/article/postComment"
    const val NOTE_COLLECT = wedding_sns + "/App/post/collect"
    const val GET_CASE_NAVIGATION_LIST = wedding_sns + "/App/case/navigationList"
    /**
     * Sits under "/api" rather than "/App" on the wedding_sns host. GUIDE_QA_UPLOAD_IMAGE further
     * down uses "/app/qa/upload" instead.
     */
    const val GUIDE_UPLOAD_IMAGE = wedding_sns + "/api/uploadImg"
    const val FOLLOW = wedding_sns + "/App/common/follow"
    const val GET_TOPICFOLLOWLIST = wedding_sns + "/App/common/topicFollowList"
    const val GET_TOPIC_POST_LIST = wedding_sns + "/App/topic/postList"
    const val REPORT_DEAL_UPLOAD_PHOTO = wedding_mini + "/h5/report/dealPhotoApp"
    /**
     * Built on wedding, not wedding_sns, despite its place among the wedding_sns constants.
     */
    const val ACTIVATION_KEY = wedding + "/outer/setting/activationKey"
    const val GUIDE_LIKE_COMMENT = wedding_sns + "/App/article/likeComment"
    const val GUIDE_SECOND_REPLY_LIST = wedding_sns + "/App/article/getCommentSecondList"
    /**
     * Uses "/App/qa", while the question-and-answer constants further down mostly use "/app/qa".
     * The two casings produce distinct paths.
     */
    const val ANSWER_SECOND_REPLY = wedding_sns + "/App/qa/postComment"
    /**
     * The template calls in this group share the "/App/template" prefix on wedding_sns.
     */
    const val UPDATE_DOWN = wedding_sns + "/App/template/updateDown"
    const val GET_MV = wedding_sns + "/App/template/getMv"
    const val IS_SIGN = wedding_sns + "/App/template/isSign"
    const val EXIST_MV = wedding_sns + "/App/template/existMv"
    const val SIGN = wedding_sns + "/App/template/sign"
    const val GETTEMPLATE = wedding_sns + "/App/template/getTemplate"
    const val TEMP_HANDLE = wedding_sns + "/App/template/tempHandle"


    /** 开屏广告页面上报 */
    const val AD_REPORT_ACTION = "http://ad.service.example/outer/track/callback"

    /** 问答 */
    const val GUIDE_QUESTION_INFO = wedding_sns + "/app/qa/qainfo"
    /**
     * Most constants in this group use lowercase "/app/qa". GUIDE_DELETE_QUESTION and
     * GUIDE_MY_QUESTION_LIST use "/App/qa"; each is kept exactly as written.
     */
    const val GUIDE_LIKE_QUESTION = wedding_sns + "/app/qa/qlike"
    const val GUIDE_COLLECT_QUESTION = wedding_sns + "/app/qa/qCollect"
    const val GUIDE_QUESTION_REPLY = wedding_sns + "/app/qa/reply"
    const val GUIDE_GET_ANSWER_LIST = wedding_sns + "/app/qa/getAnswerList"
    const val GUIDE_ANSWER_DETAIL = wedding_sns + "/app/qa/getAnswerDetail"
    const val GUIDE_LIKE_ANSWER = wedding_sns + "/app/qa/alike"
    const val GUIDE_SECOND_ANSWER_LIST = wedding_sns + "/app/qa/getAnswerSecondList"
    const val GUIDE_ADOPT_ANSWER = wedding_sns + "/app/qa/setAdoptedAnswer"
    const val GUIDE_QA_ASK_PUBLISH = wedding_sns + "/app/qa/ask"
    const val GUIDE_QA_UPLOAD_IMAGE = wedding_sns + "/app/qa/upload"
    const val GUIDE_DELETE_QUESTION = wedding_sns + "/App/qa/delQa"
    const val GUIDE_MY_QUESTION_LIST = wedding_sns + "/App/qa/myQaList"
    /**
     * Built on weddingv3, which currently folds to the same host as wedding.
     */
    const val SEND_SMS = weddingv3 + "/outer/tools/sendSms"
    const val COMMON_AD_LIST = weddingv3 + "/outer/ad/getAdList"
    const val COMMON_AD_LIST_NEW = weddingv3 + "/outer/ad/getNewAdList"


    /**
     * The coupon seller lists share the pattern "/outer/<segment>/couponSellerList". The plain
     * WEDDING_BANQUET_SELLER_LIST below drops the "coupon" prefix.
     */
    const val WEDDING_PHOTO_COUPON_SELLER_LIST = weddingv3 + "/outer/photo/couponSellerList"
    const val WEDDING_PARTY_COUPON_SELLER_LIST = weddingv3 + "/outer/celebration/couponSellerList"
    const val WEDDING_BANQUET_SELLER_LIST = weddingv3 + "/outer/banquet/sellerList"
    const val WEDDING_BANQUET_COUPON_SELLER_LIST = weddingv3 + "/outer/banquet/couponSellerList"
    /** 获取商品 */
    const val GOODS_FINE_PICS = weddingv3 + "/outer/goods/refineDetail"
    /**
     * Shares the "supposeSellerList" suffix with OVERSEAS_WEDDING_GUESS_LIKE_LIST but uses the
     * banquet segment.
     */
    const val SUPPOSE_SELLER_LIST = weddingv3 + "/outer/banquet/supposeSellerList"

    /**
     * Built on wedding under "/outer/config", like the other configuration lookups.
     */
    const val HOME_NAVIGATE_LIST = wedding + "/outer/config/navigateList"

    /**
     * Extends the lvpai series endpoints with a "ListBySid" variant. It sits on weddingv3
     * alongside TRAVEL_PHOTO_SERIES_LIST_V3.
     */
    const val TRAVEL_PHOTO_SERIES_LIST_BY_SID = weddingv3 + "/outer/lvpai/seriesListBySid"

    /** 请柬 */
    const val GET_MY_WEDDING_INFO = wedding + "/owner/invitation/myInfo"
    /**
     * These invitation calls mix "/owner/invitationV2" and "/outer/invitationV2". For example,
     * INVITATION_GET_MUSIC_LIST and INVITATION_TEMPLATE_LIST use "/outer", so each prefix must
     * stay as written.
     */
    const val INVITATION_ADD_OR_MODIFY_PAGE = wedding + "/owner/invitationV2/modifyPage"
    const val INVITATION_CREATE_INVITATION = wedding + "/owner/invitationV2/create"
    const val INVITATION_DELETE_GUEST_COMMING_LIST = wedding + "/owner/invitationV2/commingDelete"
    const val INVITATION_DELETE_INVITATION = wedding + "/owner/invitationV2/delCard"
    const val INVITATION_DELETE_INVITATION_PAGE = wedding + "/owner/invitationV2/delPage"
    const val INVITATION_GET_GUEST_COMMING_TOTAL_COUNT = wedding + "/owner/invitationV2/commingCount"
    const val INVITATION_GET_MUSIC = wedding + "/owner/invitationV2/getMusic"
    const val INVITATION_GET_MUSIC_LIST = wedding + "/outer/invitationV2/musicList"
    /**
     * Uses "/invitationV2/myInfo", while GET_MY_WEDDING_INFO above uses "/invitation/myInfo". The
     * two names reach different paths.
     */
    const val INVITATION_GET_MY_WEDDING_INFO = wedding + "/owner/invitationV2/myInfo"
    const val INVITATION_GET_SHARE = wedding + "/owner/invitationV2/getShare"
    const val INVITATION_GUEST_COMMING_LIST = wedding + "/owner/invitationV2/commingList"
    const val INVITATION_MY_INVITATION_CARD = wedding + "/owner/invitationV2/myCard"
    const val INVITATION_MY_INVITATION_LIST = wedding + "/owner/invitationV2/myList"
    const val INVITATION_SET_SHARE = wedding + "/owner/invitationV2/setShare"
    const val INVITATION_SORT_CARD = wedding + "/owner/invitationV2/sortCard"
    const val INVITATION_TEMPLATE_LIST = wedding + "/outer/invitationV2/templateList"
    const val INVITATION_TEMPLATE_PAGE_LIST = wedding + "/outer/invitationV2/tplPageList"
    const val INVITATION_TURN_STYLE = wedding + "/outer/invitationV2/turnStyle"
    const val INVITATION_UPDATE_WEDDING_INFO = wedding + "/owner/invitationV2/updateWeddingInfo"
    const val INVITATION_UPLOAD_MUSIC = wedding + "/owner/invitationV2/uploadMusic"
    const val INVITATION_USE_USER_MUSIC = wedding + "/owner/invitationV2/useUserMusic"

    /**
     * Back on wedding_sns for the post list. The remaining constants return to the wedding base.
     */
    const val WEDDING_NOTE_LIST = wedding_sns + "/App/post/postsList"
    const val RANKING_HOME_LIST = wedding + "/outer/rankinglist/home"
    const val LVPAI_HOME_CONFIG = wedding + "/outer/home/lvPaiHomeConfig"
    /**
     * Folds to the same text as OVERSEAS_WEDDING_SERIES_LIST_V3 above, because both bases
     * currently hold one host.
     */
    const val OVERSEAS_WEDDING_LIST = wedding + "/outer/haiwaihunli/seriesList"
    const val WEDDING_BANQUET_LIST = wedding + "/outer/banquet/banquetList"
    /**
     * Uses "/show" where BANQUET_HALL_DETAIL_V3 uses "/banquetDetail". Likewise,
     * WEDDING_BANQUET_MENU uses "caidan" and WEDDING_BANQUET_MERCHANT uses "sellerShow", so these
     * three are not interchangeable with their V3 counterparts.
     */
    const val BANQUET_HALL_DETAIL = wedding + "/outer/banquet/show"
    const val WEDDING_BANQUET_MENU = wedding + "/outer/banquet/caidan"
    const val WEDDING_BANQUET_MERCHANT = wedding + "/outer/banquet/sellerShow"
    /**
     * From here on, most photo, dress, party and travel constants equal their *_V3 counterparts in
     * value. The shared pattern is "/outer/<segment>/<name>".
     */
    const val WEDDING_PHOTO_SERIES_LIST = wedding + "/outer/photo/seriesList" /*婚纱摄影列表*/
    const val WEDDING_PHOTO_CASE = wedding + "/outer/photo/caseDetail"
    const val WEDDING_PHOTO_CASE_LIST = wedding + "/outer/photo/caseList"
    const val WEDDING_PHOTO_MERCHANT = wedding + "/outer/photo/sellerDetail"
    const val WEDDING_PHOTO_SELLER_LIST = wedding + "/outer/photo/sellerList"
    const val WEDDING_DRESS_SERIES_LIST = wedding + "/outer/hslf/seriesList" /*婚纱礼服列表*/
    const val WEDDING_DRESS_MERCHANT = wedding + "/outer/hslf/sellerDetail"
    const val WEDDING_PARTY_SERIES_LIST = wedding + "/outer/celebration/seriesList" /*婚礼派对列表*/
    const val WEDDING_PARTY_CASE = wedding + "/outer/celebration/caseDetail"
    const val WEDDING_PARTY_CASE_LIST = wedding + "/outer/celebration/caseList"
    const val WEDDING_PARTY_MERCHANT = wedding + "/outer/celebration/sellerDetail"
    const val WEDDING_PARTY_SELLER_LIST = wedding + "/outer/celebration/sellerList"
    const val TRAVEL_PHOTO_SERIES = wedding + "/outer/lvpai/seriesDetail" /*旅拍*/
    const val TRAVEL_PHOTO_SERIES_LIST = wedding + "/outer/lvpai/seriesList" /*旅拍*/
    const val TRAVEL_PHOTO_MERCHANT = wedding + "/outer/lvpai/sellerDetail"
    /**
     * TRAVAL_PHOTO_CASE equals TRAVEL_PHOTO_CASE_V3, and TRAVAL_PHOTO_CASE_LIST below equals
     * TRAVAL_PHOTO_CASE_LIST_V3. Only the names differ.
     */
    const val TRAVAL_PHOTO_CASE = wedding + "/outer/lvpai/caseDetail"
    const val TRAVAL_PHOTO_CASE_LIST = wedding + "/outer/lvpai/caseList"
    /**
     * Holds the same string as WEDDING_SELLER_LIST above. SEARCH_MORE_SERIES beside it has no
     * other constant with the same value.
     */
    const val SEARCH_MORE_SELLER = wedding + "/outer/search/sellerList"
    const val SEARCH_MORE_SERIES = wedding + "/outer/search/seriesList"
    const val OVERSEAS_WEDDING_SERIES = wedding + "/outer/haiwaihunli/seriesDetail"
    /**
     * Equal in value to BANQUET_GET_ALBUMLIST_V3, as are the three series-detail constants after
     * it to their V3 counterparts.
     */
    const val BANQUET_GET_ALBUMLIST = wedding + "/outer/banquet/albumList"
    const val WEDDING_PHOTO_SERIES = wedding + "/outer/photo/seriesDetail"
    const val WEDDING_PARTY_SERIES = wedding + "/outer/celebration/seriesDetail"
    const val WEDDING_DRESS_SERIES_DETAIL = wedding + "/outer/hslf/seriesDetail"
}
