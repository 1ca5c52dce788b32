/*
 * Base for the app's custom message attachments. It stores a type code and passes incoming JSON to
 * the subclass's parseData only when that JSON is non-null. For outgoing JSON, it hands the type
 * and the subclass's packData result to CustomAttachParser.packData.
 */
package com.prilavia.daoxila.v3.im.attachment;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.daoxila.v3.im.CustomAttachParser;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 自定义消息抽象父类
 */
public abstract class CustomAttachment implements MsgAttachment {
    protected int type;

    public CustomAttachment(int type) {
        this.type = type;
    }

    public void fromJson(JSONObject data) {
        if (data != null) {
            parseData(data);
        }
    }

    /**
     * The send flag is not read, so the same JSON is produced whether the message is being sent or
     * stored.
     */
    @Override
    public String toJson(boolean send) {
        return CustomAttachParser.packData(type, packData());
    }

    public int getType() {
        return type;
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
