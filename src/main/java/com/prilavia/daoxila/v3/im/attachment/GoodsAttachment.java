/*
 * Carries a goods card in a custom message, held in a WeddingGoodsEntity that fastjson fills from
 * the message JSON and turns back into JSON. Getters for title, picture, price and the sid, gid
 * and cid fields each return an empty string when no entity is set. The type-taking constructor
 * lets GoodsLinkAttachment reuse all of this under another type code.
 */
package com.prilavia.daoxila.v3.im.attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;
import com.prilavia.daoxila.v3.im.CustomAttachmentType;

/**
 * 商品链接（商品名、ICON）
 */
public class GoodsAttachment extends CustomAttachment {


    /**
     * 商品描述
     */
    public WeddingGoodsEntity goodsEntity;

    public GoodsAttachment(int type) {
        super(type);
    }

    public GoodsAttachment() {
        super(CustomAttachmentType.TYPE_IM_GOODS);
    }

    public GoodsAttachment setGoodsEntity(WeddingGoodsEntity goodsEntity) {
        this.goodsEntity = goodsEntity;
        return this;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Writes the object out as a string and parses it back so fastjson can map JSON keys onto
        // the entity's fields.
        goodsEntity = JSON.parseObject(JSON.toJSONString(data), WeddingGoodsEntity.class);

    }

    @Override
    protected JSONObject packData() {
        // Returns null rather than an empty object when no entity has been set.
        if (goodsEntity != null) {
            return (JSONObject) JSONObject.toJSON(goodsEntity);
        }
        return null;
    }


    public String getTitle() {
        if (goodsEntity != null) {
            return goodsEntity.title;
        }
        return "";
    }

    /**
     * Returns the entity's value as stored, so a parsed message without a picUrl key yields null
     * here, not an empty string.
     */
    public String getPicUrl() {
        if (goodsEntity != null) {
            return goodsEntity.picUrl;
        }
        return "";
    }

    public String getPrice() {
        if (goodsEntity != null) {
            return goodsEntity.price;
        }
        return "";
    }

    public String getSid() {
        if (goodsEntity != null) {
            return goodsEntity.sid;
        }
        return "";
    }

    public String getGid() {
        if (goodsEntity != null) {
            return goodsEntity.gid;
        }
        return "";
    }

    public String getCid() {
        if (goodsEntity != null) {
            return goodsEntity.cid;
        }
        return "";
    }
}
