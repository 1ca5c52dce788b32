/*
 * Carries a Bhz guide card in a custom message: a prompt text plus a list of link entries. These
 * are held in a MsgBaiheziGuideEntity, which fastjson maps to and from the message JSON.
 */
package com.prilavia.daoxila.v3.im.attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.daoxila.v3.entity.im.MsgBaiheziGuideEntity;
import com.prilavia.daoxila.v3.im.CustomAttachmentType;

import java.util.List;

/**
 * 百合子引导语列表卡片
 */
public class BhzGuideAttachment extends CustomAttachment {


    /**
     * msg 考虑到及早准备婚礼，给您一些建议哦
     * link [{"type":"question","title":"保护好自己，要负责哦~","url":"#"},{"type":"question","title":"","url":"#"}]
     */
    public MsgBaiheziGuideEntity baiheziGuideEntity;

    public BhzGuideAttachment() {
        super(CustomAttachmentType.TYPE_IM_BAIHEZI_GUIDE);
    }

    public BhzGuideAttachment setBaiheziGuideEntity(MsgBaiheziGuideEntity baiheziGuideEntity) {
        this.baiheziGuideEntity = baiheziGuideEntity;
        return this;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Round-trips through a JSON string so fastjson can map keys onto the entity's fields.
        baiheziGuideEntity = JSON.parseObject(JSON.toJSONString(data), MsgBaiheziGuideEntity.class);

    }

    @Override
    protected JSONObject packData() {
        if (baiheziGuideEntity != null) {
            return (JSONObject) JSON.toJSON(baiheziGuideEntity);
        }
        return null;
    }


    /**
     * Uses the entity's msg field as the card title, or returns an empty string when no entity is
     * set.
     */
    public String getTitle() {
        if (baiheziGuideEntity != null) {
            return baiheziGuideEntity.msg;
        }
        return "";
    }

    /**
     * Gives null, not an empty list, when no entity is set.
     */
    public List<MsgBaiheziGuideEntity.ImGuideLinkBean> getLinkList() {
        if (baiheziGuideEntity != null) {
            return baiheziGuideEntity.link;
        }
        return null;
    }
}
