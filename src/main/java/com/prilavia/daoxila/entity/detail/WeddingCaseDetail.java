/*
 * Carries the full detail of one wedding case: ids, counts, title, video, description entries,
 * seller contact and address, collect and claim flags, booking-button settings and cover images.
 * Every field is a String or a list except payCert, which is an int and so stays 0 if never
 * assigned. The detailDesc list holds the nested DetailDescEntity declared here, not the class of
 * the same name in the common package, because that one is not imported.
 */
package com.prilavia.daoxila.entity.detail;

import java.util.List;

/**
 * 行业详情-->婚庆案例详情
 */
public class WeddingCaseDetail {

    /**
     * 案例id
     */
    public String caseId;
    /**
     * 该套系下案例总数
     */
    public String caseCount;
    /**
     * 该商家下套系总数
     */
    public String seriesCount;

    /**
     * 套系ID
     */
    public String cid;
    /**
     * 案例标题
     */
    public String title;

    /**
     * 案例视频封面图
     */
    public String videoPic;
    /**
     * 案例视频url
     */
    public String videoUrl;
    /**
     * 案例详细信息
     */
    public List<DetailDescEntity> detailDesc;

    /**
     * 标签
     */
    public String tags;
    /**
     * 商家名称
     */
    public String sname;

    /**
     * logo
     */
    public String logo;

    /**
     * 电话
     */
    public String tel;

    /**
     * 股码id
     **/
    public String accid;

    /**
     * 标签类型id
     **/
    public String tagIds;

    /**
     * 商家ID
     **/
    public String sid;

    /**
     * 采集
     **/
    public String isCrawl;

    /**
     * cname
     **/
    public String cname;

    /**
     * 是否收藏
     **/
    public String isCollect;

    /**
     * 营销文案
     */
    public String marketingSlogan;

    /**
     * addTime
     **/
    public String addTime;

    /**
     * 详细文案
     **/
    public String detailText;

    /**
     * 商家地址
     **/
    public String address;

    /**
     * 是否认领
     **/
    public String claimed;
    /**
     * 收藏人数
     **/
    public String collectCount;
    /**
     * 是否是政采
     */
    public int payCert;

    /**
     * 按钮样式 1.政采2.预约3.找商家
     */
    public String orderButton;

    /**
     * 预约按钮
     */
    public String orderButtonTitle;

    /**
     * 按钮左边文案
     */
    public String orderButtonMsg;

    /**
     * cover
     */
    public List<String> cover;

    /**
     * City code, kept as a string like the other codes and ids.
     */
    public String cityCode;

    /**
     * 案例详细信息条目
     */
    public static class DetailDescEntity {
        /**
         * Same three fields as the common DetailDescEntity, declared in a different order.
         */
        public String picUrl;
        public String text;
        public String videoUrl;
    }

}
