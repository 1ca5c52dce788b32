/*
 * Turns the JSON payload of a custom IM message into an attachment object, and packData builds the
 * same payload. The payload is an envelope with an integer under "type" and an object under
 * "data". parse picks a CustomAttachment subclass by type and lets it fill itself from data.
 */
package com.prilavia.daoxila.v3.im;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.daoxila.v3.im.attachment.BhzGoodsAttachment;
import com.prilavia.daoxila.v3.im.attachment.BhzGuideAttachment;
import com.prilavia.daoxila.v3.im.attachment.CaseAttachment;
import com.prilavia.daoxila.v3.im.attachment.CaseLinkAttachment;
import com.prilavia.daoxila.v3.im.attachment.CustomAttachment;
import com.prilavia.daoxila.v3.im.attachment.GoodsAttachment;
import com.prilavia.daoxila.v3.im.attachment.GoodsLinkAttachment;
import com.prilavia.daoxila.v3.im.attachment.SaleActivityAttachment;
import com.prilavia.daoxila.v3.im.attachment.WelcomeAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 云信自定义消息
 */

public class CustomAttachParser implements MsgAttachmentParser {

    /**
     * Both keys are shared by parse and packData, so what one writes the other reads.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    /**
     * Returns null when the type is unknown or when parsing fails before an attachment is made; a
     * missing "type" unboxes a null Integer and throws, and the catch turns that into null. If
     * fromJson itself throws, the attachment is already set and is returned as far as it was
     * filled.
     */
    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            JSONObject object = JSON.parseObject(json);
            int type = object.getInteger(KEY_TYPE);
            JSONObject data = object.getJSONObject(KEY_DATA);
            switch (type) {
                //类型分别为：0=发送商品列表，1=发送场地列表，2=发送商品单个信息，3=发送场地单个信息，4发送案例列表，5发送案例单个信息
                case CustomAttachmentType.TYPE_IM_GOODS:
                    // Goods and venue lists share GoodsAttachment, and the two single-item link
                    // types share GoodsLinkAttachment.
                    attachment = new GoodsAttachment();
                    break;
                case CustomAttachmentType.TYPE_IM_BANQUET_HALL:
                    attachment = new GoodsAttachment();
                    break;
                case CustomAttachmentType.TYPE_IM_GOODS_LINK:
                    attachment = new GoodsLinkAttachment();
                    break;
                case CustomAttachmentType.TYPE_IM_BANQUET_HALL_LINK:
                    attachment = new GoodsLinkAttachment();
                    break;
                case CustomAttachmentType.TYPE_IM_CASE:
                    attachment = new CaseAttachment();
                    break;
                case CustomAttachmentType.TYPE_IM_CASE_LINK:
                    attachment = new CaseLinkAttachment();
                    break;
                case CustomAttachmentType.TYPE_IM_SALE_ACTIVITY:
                    attachment = new SaleActivityAttachment();
                    break;
                case CustomAttachmentType.TYPE_IM_WELCOME_MSG:
                    attachment = new WelcomeAttachment();
                    break;
                case CustomAttachmentType.TYPE_IM_BAIHEZI_GUIDE: //百合助手指南
                    attachment = new BhzGuideAttachment();
                    break;
                case CustomAttachmentType.TYPE_IM_BAIHEZI_GOODS: //百合子的精选商品
                    attachment = new BhzGoodsAttachment();
                    break;
                default:
                    break;
            }

            if (attachment != null) {
                // A missing "data" key passes null to fromJson.
                attachment.fromJson(data);
            }
        } catch (Exception e) {

        }

        return attachment;
    }

    /**
     * Example: packData(2, obj) gives a JSON string with "type" 2 and "data" set to obj. With null
     * data only "type" is written, and parse later hands null to fromJson.
     */
    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
