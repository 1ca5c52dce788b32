package com.prilavia.daoxila.v3.entity.seller;

import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.entity.detail.BannerEntity;
import com.prilavia.daoxila.entity.detail.PromiseEntity;
import com.prilavia.daoxila.entity.detail.SalesListEntity;
import com.prilavia.daoxila.entity.weddinglist.ExtList;
import com.prilavia.daoxila.v3.entity.AnalysisDataBean;
import com.prilavia.daoxila.v3.entity.GuideEntity;
import com.prilavia.daoxila.v3.entity.ImpressTagBean;
import com.prilavia.daoxila.v3.entity.MerchantRankBean;
import com.prilavia.daoxila.v3.entity.UserCommentBean;

import java.util.ArrayList;

/**
 * 商家详情页-通用详情实体类
 */
public class SellerDetailEntity {

    /**
     * Unlike GoodsDetailBaseEntity this class is neither Serializable nor Parcelable, so it cannot
     * be put whole into an Intent extra.
     */
    public String cid;
    public String sid;

    public ArrayList<WeddingGoodsEntity> goodsList;//套系(使用场景推荐除角标外与相应列表页的套系项一致)
    public ArrayList<WeddingSellerEntity> guessLike;// 猜你喜欢
    public String cityCode;  //城市码
    public String cityChn;   //城市

    public String title; // 商家名称
    public String accid; // nim-accid
    public String categoryDesc;
    public String collectCount; // 收藏
    public String isCollect;    //是否收藏 1收藏  0未收藏
    public String isCrawl;      // 是否收录 1收录 0未收录
    /**
     * Coordinates are held as strings and need parsing before any numeric use.
     */
    public String latitude;//纬度
    public String longitude;//经度
    public String distance;    // 距离
    public String scheme;//  跳转王牌页
    public String claimed;
    public String hasVideo; // 是否有视频 1有  0无
    public String marketingSlogan;  //营销语
    public String logo;//商家logo
    public String hasVR; // 1 有 0.无
    public String tradeForce;  //在线度
    /**
     * Int counts and flags read 0 when absent, so a missing field looks like zero or "no".
     */
    public int userCommentCount;   //评论数量
    public ArrayList<UserCommentBean> userComment;
    public int userIsComment;//1=>有评价;0=>无评价
    public String yuYueShu;//近期活动预约的套系总量
    /**
     * caseCount and seriesCount are ints here but strings in GoodsDetailBaseEntity.
     */
    public int caseCount;   //案例数量
    public ArrayList<AnalysisDataBean> dataAnalysis;   //组织的数据分析雷达图
    public ArrayList<AnalysisDataBean> strenthList;
    public ArrayList<MerchantRankBean> rankList;

    /**
     * The price bounds are strings, so comparing them as text puts "900" after "1000".
     */
    public String maxPrice;
    public String minPrice;

    public String payCertIcon;//对应图标
    public String shareUrl;  // 分享路径
    public String address;

    public ArrayList<String> descPic;
    public String description;
    public String descUrl;
    public String orderButton;//按钮状态显示 mall_button 0，表示<a href="javascript:buy();">立即预订</a><a href="javascript:isCollect();" class="layer_collect">收藏</a><a href="javascript:chat();" class="layer_im"><i></i><em>有问题？咨询商家</em></a><a href="javascript:share_pop();" class="layer_share"> 分享</a> 1，表示不显示立即预订 2，表示订单打烊
    public String orderButtonTitle;//订单打烊左侧文本 mall_button_title  redis 有可能
    public String orderButtonMsg;//订单打烊右侧文本 mall_button_msg      redis 有可能

    public ArrayList<ImpressTagBean> impressTags;//印象标签

    public int  articleCount;  //文章
    public int  seriesCount;  //套系
    public int  menuCount;  //菜单总数
    public int  qaCount;
    public int  payCert;   //是否赔付认证   1是  0否

    public String tagIds;  //标签列表

    public ArrayList<SellerCaseEntity>  caseList;

    /**
     * Entries here are SellerCaidanEntity, while MenuListEntity.menuList holds BanquetMenu.
     */
    public ArrayList<SellerCaidanEntity> menuList;
    public ArrayList<GuideEntity> qaData;
    public ArrayList<GuideEntity> articleData;

    public ArrayList<BannerEntity> bannerList;
    public ArrayList<SalesListEntity> salesList;

    public String tel;//商家电话
    public ArrayList<ExtList> extList;//悦己悦彼l类别列表
    public int isIntroduce;//判断是否显示悦己悦彼 1显示;0不显示
    public ArrayList<PromiseEntity> promiseList;//平台承诺
}
