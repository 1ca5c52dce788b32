/*
 * Carries a marketing activity card in a custom message, held in a SaleActivityEntity that
 * fastjson maps to and from the message JSON. Getters for id, title, cover image and activity link
 * return an empty string when no entity is set.
 */
package com.prilavia.daoxila.v3.im.attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.daoxila.v3.entity.im.SaleActivityEntity;
import com.prilavia.daoxila.v3.im.CustomAttachmentType;

/**
 * 营销活动
 */
public class SaleActivityAttachment extends CustomAttachment {


    /**
     * 活动内容
     */
    public SaleActivityEntity saleActivityEntity;

    public SaleActivityAttachment() {
        super(CustomAttachmentType.TYPE_IM_SALE_ACTIVITY);
    }

    /**
     * Named setData, unlike the other attachments' setters. It replaces any entity parsed earlier
     * and returns this for chaining.
     */
    public SaleActivityAttachment setData(SaleActivityEntity activity) {
        saleActivityEntity = activity;
        return this;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Round-trips through a JSON string so fastjson can fill the entity's fields by key.
        saleActivityEntity = JSON.parseObject(JSON.toJSONString(data), SaleActivityEntity.class);

    }

    @Override
    protected JSONObject packData() {
        if (saleActivityEntity != null) {
            // With no entity set, returns null, and that null is what gets passed on to
            // CustomAttachParser.packData.
            return (JSONObject) JSONObject.toJSON(saleActivityEntity);
        }
        return null;
    }


    public String getId() {
        if (saleActivityEntity != null) {
            return saleActivityEntity.id;
        }
        return "";
    }

    public String getTitle() {
        if (saleActivityEntity != null) {
            return saleActivityEntity.title;
        }
        return "";
    }

    public String getCoverImg() {
        if (saleActivityEntity != null) {
            return saleActivityEntity.coverImg;
        }
        return "";
    }

    public String getActivityLink() {
        if (saleActivityEntity != null) {
            return saleActivityEntity.activityLink;
        }
        return "";
    }

}
