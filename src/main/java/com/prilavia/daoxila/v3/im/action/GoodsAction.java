/*
 * Defines a chat panel action that sends a goods card. On click it fills a WeddingGoodsEntity with
 * a fixed picture URL and title, wraps it in a GoodsAttachment, and sends it as a P2P custom
 * message to the session's current account.
 */
package com.prilavia.daoxila.v3.im.action;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;
import com.prilavia.daoxila.v3.im.attachment.GoodsAttachment;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 商品链接（商品名、ICON)
 */
public class GoodsAction extends BaseAction {

    public GoodsAction() {
        // Icon and label resources for this action's entry in the panel.
        super(R.drawable.add_address_icon, R.string.radion_text_other);
    }

    @Override
    public void onClick() {
        // 商品链接（商品名、ICON)
        WeddingGoodsEntity entity = new WeddingGoodsEntity();
        entity.picUrl = "https://img.example/hunli/2019/02/22/5c6fc45939cb7.jpg?style=1&extension=jpg&w=700&h=30000";
        entity.title = "自定义的商品名称";
        GoodsAttachment attachment = new GoodsAttachment().setGoodsEntity(entity);
        IMMessage message = MessageBuilder.createCustomMessage(getAccount(), SessionTypeEnum.P2P, attachment);
        sendMessage(message);
    }
}
