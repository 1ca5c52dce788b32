/*
 * Carries a welcome card in a custom message: a MsgWelcomeEntity with a msg text and a list of
 * link entries, mapped to and from the message JSON by fastjson.
 */
package com.prilavia.daoxila.v3.im.attachment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.daoxila.v3.entity.im.MsgWelcomeEntity;
import com.prilavia.daoxila.v3.im.CustomAttachmentType;

import java.util.List;

/**
 * 欢迎语卡片
 */
public class WelcomeAttachment extends CustomAttachment {


    /**
     * msg 商家很快就来为您服务，您还有其它疑问，可以向百合子提问哟~ link   [{"type":"question","title":"百合子快回答我","url":"#"},{"type":"question","title":"百合子，我不要考试","url":"#"}]
     */
    public MsgWelcomeEntity welcomeEntity;

    public WelcomeAttachment() {
        super(CustomAttachmentType.TYPE_IM_WELCOME_MSG);
    }

    public WelcomeAttachment setWelcomeEntity(MsgWelcomeEntity welcomeEntity) {
        this.welcomeEntity = welcomeEntity;
        return this;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Converts the object to text and parses it into the entity class, matching keys to fields
        // by name.
        welcomeEntity = JSON.parseObject(JSON.toJSONString(data), MsgWelcomeEntity.class);

    }

    @Override
    protected JSONObject packData() {
        if (welcomeEntity != null) {
            return (JSONObject) JSON.toJSON(welcomeEntity);
        }
        return null;
    }


    /**
     * The card title comes from the entity's msg field, or is an empty string when no entity is
     * set.
     */
    public String getTitle() {
        if (welcomeEntity != null) {
            return welcomeEntity.msg;
        }
        return "";
    }

    /**
     * Gives null, not an empty list, when no entity is set, so callers must check before
     * iterating.
     */
    public List<MsgWelcomeEntity.LinkBean> getLinkList() {
        if (welcomeEntity != null) {
            return welcomeEntity.link;
        }
        return null;
    }
}
