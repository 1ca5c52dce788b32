/*
 * Carries a Bhz goods card in a custom message. Its content is held in a MsgBaiheziGoodsEntity,
 * which fastjson fills from the message JSON and turns back into JSON for sending.
 */
package com.prilavia.daoxila.v3.im.attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.daoxila.v3.entity.im.MsgBaiheziGoodsEntity;
import com.prilavia.daoxila.v3.im.CustomAttachmentType;

import java.util.List;

/**
 * 百合子商品卡片
 */
public class BhzGoodsAttachment extends CustomAttachment {


    /**
     * data : {"cid", "sid", "link":[{"type","title","url"}], "list":[{"gid","title","picUrl","price","link"}]}
     */
    public MsgBaiheziGoodsEntity baiheziGoodsEntity;

    public BhzGoodsAttachment() {
        super(CustomAttachmentType.TYPE_IM_BAIHEZI_GOODS);
    }

    public BhzGoodsAttachment setBaiheziGoodsEntity(MsgBaiheziGoodsEntity baiheziGoodsEntity) {
        this.baiheziGoodsEntity = baiheziGoodsEntity;
        return this;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Writes the incoming object out as text and parses it into the entity class, so JSON keys
        // are matched to the entity's fields by name.
        baiheziGoodsEntity = JSON.parseObject(JSON.toJSONString(data), MsgBaiheziGoodsEntity.class);

    }

    @Override
    protected JSONObject packData() {
        // With no entity set, returns null rather than an empty object.
        if (baiheziGoodsEntity != null) {
            return (JSONObject) JSON.toJSON(baiheziGoodsEntity);
        }
        return null;
    }


    public String getCid() {
        if (baiheziGoodsEntity != null) {
            return baiheziGoodsEntity.cid;
        }
        return "";
    }

    /**
     * Returns null, not an empty list, when no entity is set, so callers must check before
     * iterating.
     */
    public List<MsgBaiheziGoodsEntity.ImBhzGoodsLinkBean> getLinkList() {
        if (baiheziGoodsEntity != null) {
            return baiheziGoodsEntity.link;
        }
        return null;
    }
}
