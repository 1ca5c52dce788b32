package com.prilavia.daoxila.v3.entity.seller;

import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;
import com.prilavia.daoxila.entity.detail.BannerEntity;
import com.prilavia.daoxila.entity.detail.PromiseEntity;
import com.prilavia.daoxila.entity.detail.SalesListEntity;
import com.prilavia.daoxila.entity.weddinglist.ExtList;
import com.prilavia.daoxila.v3.entity.UserCommentBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * These are the fields shared by every goods detail page. Each subclass declares goodsSimpleAttr
 * and goodsDetailAttr with its own category-specific types, so the base declares neither.
 */
public class GoodsDetailBaseEntity implements Serializable {

    public ArrayList<WeddingGoodsEntity> guessLike;
    public ArrayList<WeddingGoodsEntity> banquetList;
    public ArrayList<BannerEntity> bannerList;
    public ArrayList<UserCommentBean> userComment;
    public ArrayList<GoodsFineNormal> goodsRefineAttr;//自定义分类详情参数
    public ArrayList<ServiceStepEntity> serviceStep;//服务环节 json
    public String marketPrice;//市场价
    public String desc;
    public String purchase_notice;//购买须知
    public String cid;
    public String gid;
    public String cityCode;
    public String title;
    public String price;
    public String collectCount;
    public String isCollect;    //是否收藏 1收藏  0未收藏
    public String claimed;
    public String hasVideo;
    public String highlights;
    public String logo;//商家logo
    public String sid; //商家id
    public String accid;//商家云信accid
    public String sname;//商家昵称
    public String address; //商家地址
    public String isCrawl;  // 是否收录 1收录 0未收录
    /**
     * seriesCount and caseCount are strings here but ints in SellerDetailEntity.
     */
    public String seriesCount;
    public String caseCount;
    public String storeCollectCount; // 店铺收藏数
    public String h5id;
    /**
     * payCert, isRefined, userIsComment and userCommentCount are ints, so an absent value reads as
     * 0. IMCaseEntity and GoodsListItemEntity hold payCert as a string.
     */
    public int payCert;//1赔付认证
    public String payCertIcon;//对应图标
    public String packageLabel;
    public String orderButton;//按钮状态显示 mall_button 0，表示<a href="javascript:buy();">立即预订</a><a href="javascript:isCollect();" class="layer_collect">收藏</a><a href="javascript:chat();" class="layer_im"><i></i><em>有问题？咨询商家</em></a><a href="javascript:share_pop();" class="layer_share"> 分享</a> 1，表示不显示立即预订 2，表示订单打烊
    public String orderButtonTitle;//订单打烊左侧文本 mall_button_title  redis 有可能
    public String orderButtonMsg;//订单打烊右侧文本 mall_button_msg      redis 有可能

    public String marketingSlogan;  //营销语
    public int isRefined; //是否精选商品 1精选 0否
    public String viewNum;//浏览量
    public int userIsComment;   //是否有用户评论 1是 0否
    public int userCommentCount;   //评论数量
    public ArrayList<SalesListEntity> salesList;     //  活动列表
    public ArrayList<PromiseEntity> promiseList;//平台承诺
    public ArrayList<ExtList> extList;//悦己悦彼l类别列表
    public String tel;//商家电话
    public String tagIds;  //标签列表

    public String planIdea;     //策划思路
}
