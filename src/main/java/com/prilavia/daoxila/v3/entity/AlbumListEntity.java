/*
 * A seller's album: id, phone number and flags kept as strings, plus a list of
 * WeddingBanquetPhotoEntity photos.
 */
package com.prilavia.daoxila.v3.entity;

import com.prilavia.daoxila.entity.detail.WeddingBanquetPhotoEntity;

import java.util.List;

public class AlbumListEntity {

    public String sellerId;
    public String tel; //详情电话
    public String isCollect; //已收藏列表使用的字段
    public String isCrawl;
    public List<WeddingBanquetPhotoEntity> albumList;
}
